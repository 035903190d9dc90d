/*
 * Starts StartActivity from the package's launch intent, as a launcher would, with downloads
 * already on disk, then checks which screen comes next and what is reported to the backend.
 * saveLocalManga writes each download's data.json, reported() reads the URLs the backend recorded
 * for the test's Android ID, and launch and assertStarted compare activities by class name. One
 * test shows that each folder is reported once across two launches. The other shows that a denied
 * storage permission still leads home and reports nothing.
 */
package com.web.webproject;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.UI.Home_RecommendActivity;
import com.web.webproject.utils.Utils;
import com.xuexiang.xutil.system.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Backend;

import static com.web.webproject.TestHost.waitFor;
import static com.web.webproject.TestHost.waitForNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Each URL serves both as the saved bean's address and as the value the backend should record.
     */
    static final String DRAGON = "https://manganelo.com/manga/dragon-dance";
    static final String HARBOR = "https://mangakakalot.com/manga/moonlit-harbor";

    Application app;

    @Before
    public void setUp() {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /** A downloaded manga as the downloader leaves it: its data.json in its own folder. */
    public static void saveLocalManga(String url, String name) throws Exception {
        DownLoadBean bean = new DownLoadBean();
        bean.setUrl(url);
        bean.setName(name);
        // The folder is named by the MD5 of the URL; mkdirs returns false for a folder that
        // already exists, so saving the same URL twice in one test fails.
        File dir = new File(DownLoadUtils.instance().getManagerBaseDirectory(), Utils.md5(url));
        assertTrue(dir.mkdirs());
        Files.write(new File(dir, "data.json").toPath(), bean.toString().getBytes(StandardCharsets.UTF_8));
    }

    static List<String> reported() {
        // Backend.downloads maps an Android ID to its reported URLs; with no entry yet, an empty
        // list stands in, so size checks still work.
        List<String> list = Backend.downloads.get(TestHost.ANDROID_ID);
        return list == null ? Collections.<String>emptyList() : list;
    }

    StartActivity launch() {
        // Resolving the intent through the package manager also checks that the manifest makes
        // StartActivity the launch entry.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its start-up work has
        // run before the checks.
        return Robolectric.buildActivity(StartActivity.class, intent).setup().get();
    }

    static void assertStarted(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void launchReportsEachLocalDownloadOnceThenGoesHome() throws Exception {
        saveLocalManga(DRAGON, "Dragon Dance");
        saveLocalManga(HARBOR, "Moonlit Harbor");

        StartActivity first = launch();
        assertStarted(Home_RecommendActivity.class, shadowOf(first).getNextStartedActivity());
        assertTrue(first.isFinishing());
        // The reports come back through the main looper, so waitFor keeps running it until both
        // are recorded.
        waitFor("both reports", () -> reported().size() == 2);
        assertTrue(reported().containsAll(Arrays.asList(DRAGON, HARBOR)));

        StartActivity second = launch();
        assertStarted(Home_RecommendActivity.class, shadowOf(second).getNextStartedActivity());
        // Waiting until no request is in flight or queued means the count of two shows that
        // nothing was sent again, not merely that nothing has arrived yet.
        waitForNetwork();
        assertEquals(2, reported().size());
    }

    @Test
    public void launchWithoutPermissionAsksThenGoesHomeWhenDenied() throws Exception {
        // Denied before launch so that StartActivity has to ask for the permission.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveLocalManga(DRAGON, "Dragon Dance");

        StartActivity start = launch();
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertStarted(PermissionActivity.class, ask);
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // The denial goes straight to PermissionActivity's result handler, as if the user had
        // refused.
        permission.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});

        assertStarted(Home_RecommendActivity.class, shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
        // With the permission denied, the saved download is never reported.
        assertTrue(reported().isEmpty());
    }
}
