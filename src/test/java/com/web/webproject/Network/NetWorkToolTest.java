/*
 * Checks that NetWorkTool's requests reach the backend and that each answer comes back to an
 * IUpdateHttpService.Callback on the main thread, both for a served ranking request and for an
 * address where nothing answers. callback() records every result, the JSON string or the
 * Throwable, in events and notes which thread delivered it. await drives the main looper through
 * TestHost.waitFor until a condition holds, then checks that thread. Each test first calls
 * TestHost.prepare, so the server and backend state start fresh.
 */
package com.web.webproject.Network;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NetWorkToolTest {
    /**
     * Holds, in arrival order, the String from onSuccess or the Throwable from onError; the tests
     * read only the first entry.
     */
    final List<Object> events = new ArrayList<>();
    /**
     * Set by whichever callback method ran last, and compared with the main looper's thread in
     * await.
     */
    Thread thread;

    @Before
    public void setUp() {
        TestHost.prepare();
    }

    IUpdateHttpService.Callback callback() {
        return new IUpdateHttpService.Callback() {
            public void onSuccess(String json) {
                thread = Thread.currentThread();
                events.add(json);
            }

            public void onError(Throwable error) {
                thread = Thread.currentThread();
                events.add(error);
            }
        };
    }

    /**
     * The wait has to come before the thread check, because thread stays null until a callback has
     * run.
     */
    void await(BooleanSupplier done) {
        TestHost.waitFor("the callback", done);
        assertSame(Looper.getMainLooper().getThread(), thread);
    }

    // As RankActivity asks: the request carries the asked page, tags and rank, each once.
    @Test
    public void rankingReachesBackendAndAnswersOnMainThread() throws Exception {
        NetWorkTool.instant().getRankMangas("Manga", "Action", "all", 1, callback());
        await(() -> !events.isEmpty());
        ResultBuild.Result<List<ResultBean>> result = new ResultBuild<List<ResultBean>>().fromJson((String) events.get(0),
                data -> new Gson().fromJson(data, new TypeToken<List<ResultBean>>() {}.getType()));
        assertEquals(200, result.getCode());
        List<String> names = new ArrayList<>();
        for (ResultBean bean : result.getData()) names.add(bean.getName() + " " + bean.getComic_score());
        assertEquals(Arrays.asList("Seventh Summit 4.9", "Iron Lotus 4.8", "Dragon Dance 4.6", "Noodle Knights 4.3"), names);
        // reduce((a, b) -> b) keeps the last recorded ranking request, so an earlier one cannot
        // decide the check; get() throws if none was recorded.
        String sent = StubServer.requests.stream().filter(r -> r.contains("/Rankings/index")).reduce((a, b) -> b).get();
        // The expected query lists page, rank, tags, type and user_id in that order, each once,
        // and ends with the Android ID that TestHost.prepare put into the device settings.
        assertEquals("https://backend.example/api/browser/Rankings/index?page=1&rank=all&tags=Action&type=Manga&user_id="
                + TestHost.ANDROID_ID, sent);
    }

    @Test
    public void noServerReachesOnError() throws Exception {
        String baseUrl = NetWorkTool.baseUrl;
        // baseUrl is a static field, so the change reaches the shared NetWorkTool; port 9 of the
        // host is where this test expects no server to answer.
        NetWorkTool.baseUrl = "https://backend.example:9";
        try {
            NetWorkTool.instant().getCollect("Manga", callback());
            await(() -> !events.isEmpty());
        } finally {
            // Restored in finally so that a timeout does not leave later tests pointed at the dead
            // port.
            NetWorkTool.baseUrl = baseUrl;
        }
        // Only checks that the first event is an Exception, not which kind.
        assertTrue(events.get(0) instanceof Exception);
    }
}
