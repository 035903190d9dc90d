package com.web.webproject.ATest;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.FileDownloadService;
import com.web.mdbrowser.R;
import com.web.webproject.Bean.DownFileBean;
import com.web.webproject.Bean.DownFileControler;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.TestHost;
import com.web.webproject.UI.MyMangaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * The screens nothing in the app starts, opened as their own entry points do (issue 11).
 */
@RunWith(RobolectricTestRunner.class)
public class ATestScreensTest {
    Application app;

    @Before
    public void setUp() {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void nativeDownload_storesTheEntryAndDownloadsItWithFileDownloader() throws Exception {
        // The host's part: FileDownloader binds its download service, which runs here in-process,
        // and checks the free space of the disk it writes to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Class<?> type = FileDownloadService.SeparateProcessService.class;
        assertEquals(app.getPackageName() + ":filedownloader", app.getPackageManager().getServiceInfo(new ComponentName(app, type), 0).processName);
        Intent bind = new Intent(app, type);
        FileDownloadService service = (FileDownloadService) Robolectric.buildService(type.asSubclass(FileDownloadService.class), bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(bind));

        String url = "https://mangakakalot.com/img/moonlit-harbor/1/1-1.png";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NativeDownloadActivity.StartDownLoad(caller, url);
        NativeDownloadActivity a = Robolectric.buildActivity(NativeDownloadActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        List<DownFileBean> stored = DownFileControler.single().getAll();
        assertEquals(1, stored.size());
        File file = new File(DownLoadUtils.instance().getFileDownBaseDirectory(), "1-1.png");
        assertEquals(file.getPath(), stored.get(0).getPath());
        assertEquals(url, stored.get(0).getUrl());

        RecyclerView list = a.findViewById(R.id.download_recyclerview);
        waitFor("the download", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // FileDownloader posts its callbacks delayed
            return row(list, 0).findViewById(R.id.start_button).getVisibility() == View.GONE;
        });
        View done = row(list, 0);
        assertTrue(file.length() > 0);
        assertEquals("1-1.png", ((TextView) done.findViewById(R.id.title)).getText().toString());
        assertEquals(String.valueOf(file.length()), ((TextView) done.findViewById(R.id.current_progress)).getText().toString());
        assertEquals(R.mipmap.filepic, shadowOf(((ImageView) done.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void testActivity_loadsFivePagesOfTwentyThenStops() {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView list = t.findViewById(R.id.recycle);
        assertEquals("条目：250", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
        for (int pages = 1; pages <= 5; pages++) {
            assertEquals(pages * 20 + 1, list.getAdapter().getItemCount()); // the rows and the load-more row
            list.scrollToPosition(pages * 20);
            row(list, pages * 20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        assertEquals(100, list.getAdapter().getItemCount());
    }

    @Test
    public void test2AndMyManga_open() {
        Test2Activity t = Robolectric.buildActivity(Test2Activity.class).setup().get();
        assertEquals("Search", t.getBaseTitle().getText().toString());
        assertTrue(t.findViewById(R.id.et_search).isFocused());

        MyMangaActivity m = Robolectric.buildActivity(MyMangaActivity.class).setup().get();
        assertFalse(m.isFinishing());
    }
}
