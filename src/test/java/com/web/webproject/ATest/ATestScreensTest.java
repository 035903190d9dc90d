/*
 * Robolectric tests that open app screens directly and check what they show. The download screen
 * is reached through its StartDownLoad entry, with the FileDownloader library's service bound
 * in-process. A local HTTP server that stalls halfway through each reply lets the tests pause,
 * resume or leave a download while it is still running. Callbacks are driven by idling the main
 * looper in small time steps until a condition holds, and tearDown unbinds FileDownloader only in
 * tests that bound it. Other tests page through TestActivity's list and open Test2Activity and
 * MyMangaActivity.
 */
package com.web.webproject.ATest;

import static com.web.webproject.TestHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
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
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.web.mdbrowser.R;
import com.web.webproject.Bean.DownFileBean;
import com.web.webproject.Bean.DownFileControler;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.TestHost;
import com.web.webproject.UI.MyMangaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The screens nothing in the app starts, opened as their own entry points do.
 */
@RunWith(RobolectricTestRunner.class)
public class ATestScreensTest {
    Application app;
    /**
     * Set once nativeDownload has bound the service, so tearDown unbinds only in those tests.
     */
    boolean boundFileDownloader;

    @Before
    public void setUp() {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // A device's process ends with its test; FileDownloader keeps its service connection in static
        // state, which the next test's app would otherwise inherit.
        if (boundFileDownloader) FileDownloader.getImpl().unBindService();
    }

    static View row(RecyclerView list, int position) {
        // Runs pending main-thread work, such as a layout or adapter update, so the row at this
        // position has a view holder before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the download screen for url as StartDownLoad does, with FileDownloader's part of the host. */
    ActivityController<NativeDownloadActivity> nativeDownload(String url) throws Exception {
        // The host's part: FileDownloader binds its download service, which runs here in-process,
        // and checks the free space of the disk it writes to.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // This is the service FileDownloader binds to. The manifest declares it in the
        // :filedownloader process, which the next line checks, but Robolectric runs it in this
        // process.
        Class<?> type = FileDownloadService.SeparateProcessService.class;
        assertEquals(app.getPackageName() + ":filedownloader", app.getPackageManager().getServiceInfo(new ComponentName(app, type), 0).processName);
        Intent bind = new Intent(app, type);
        // Builds and creates the service, using the same intent that is later passed to onBind.
        FileDownloadService service = (FileDownloadService) Robolectric.buildService(type.asSubclass(FileDownloadService.class), bind).create().get();
        // Registers the binder from onBind, so FileDownloader's bindService call to this component
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type), service.onBind(bind));
        // The service, made anew for each test's app, points the shared message flow at itself; in one process
        // the app's side takes the messages, as FileDownloader arranges when it first starts.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        boundFileDownloader = true;

        // A plain activity that serves only as the caller. Robolectric's shadow records the intent
        // StartDownLoad starts, rather than launching it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        NativeDownloadActivity.StartDownLoad(caller, url);
        // Builds the screen from the recorded intent and runs it through to resumed. The
        // controller is returned so a test can drive the screen's later lifecycle.
        return Robolectric.buildActivity(NativeDownloadActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    /** Runs FileDownloader's callbacks, which it posts delayed, until the condition holds. */
    static void waitForDownload(String what, BooleanSupplier done) {
        waitFor(what, () -> {
            // Each poll moves the main looper's clock on by 20 ms, so callbacks posted with a
            // delay up to that point run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return done.getAsBoolean();
        });
    }

    /**
     * A file on a slow link: each reply sends the file up to its middle, and the rest only once let go.
     * Byte ranges are answered as a file server does, so a paused download can go on.
     */
    static class SlowFile {
        /**
         * 65536 bytes of data, so the stall point of a full reply is byte 32768.
         */
        final byte[] body = new byte[1 << 16];
        /**
         * A single count. Once it is released, every reply, including later ones, runs to its end
         * without waiting.
         */
        final CountDownLatch letGo = new CountDownLatch(1);
        final HttpServer server;

        SlowFile() throws IOException {
            // A fixed seed gives the same bytes on each run, so they can be compared with the
            // downloaded file.
            new Random(7).nextBytes(body);
            // Port 0 lets the system pick a free loopback port, and a backlog of 0 takes the
            // default.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            // A handler blocks on letGo, so each exchange needs its own thread. A cached pool lets
            // a resumed request run while an earlier one is still waiting.
            server.setExecutor(Executors.newCachedThreadPool());
            server.createContext("/", ex -> {
                // With no Range header, getFirst gives null and String.valueOf turns it into the
                // text "null". The pattern then fails to match, so the whole file is sent.
                Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
                int from = range.matches() ? Integer.parseInt(range.group(1)) : 0;
                // An open range such as bytes=40000- runs to the last byte, 65535.
                int to = range.matches() && !range.group(2).isEmpty() ? Integer.parseInt(range.group(2)) : body.length - 1;
                if (range.matches()) ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
                // The length is to + 1 - from: 65536 for the whole file and 25536 for
                // bytes=40000-.
                ex.sendResponseHeaders(range.matches() ? 206 : 200, to + 1 - from);
                try (OutputStream out = ex.getResponseBody()) {
                    // The stall point is the middle, clamped into from..to+1. For a full reply of
                    // 0..65535 it is 32768, so 32768 bytes go out before the wait. For
                    // bytes=40000- it is 40000, so nothing goes out before the wait.
                    int middle = Math.max(from, Math.min(to + 1, body.length / 2));
                    out.write(body, from, middle - from);
                    out.flush();
                    // The latch is waited on only if bytes remain after the stall point. The flush
                    // above puts the first part on the wire first.
                    if (middle <= to) letGo.await();
                    out.write(body, middle, to + 1 - middle);
                } catch (IOException | InterruptedException e) {
                    // the downloader let the connection go
                }
            });
            server.start();
        }

        String url() {
            // The last path segment becomes the downloaded file's name, which is the name the
            // tests look for.
            return "http://127.0.0.1:" + server.getAddress().getPort() + "/moonlit-harbor.bin";
        }
    }

    /** Waits until FileDownloader's service has ended the download, paused or completed. */
    static byte endOfDownload(String url, File file) {
        waitForDownload("the download's end", () -> {
            // Status is read for the URL together with the file's path.
            byte status = FileDownloader.getImpl().getStatus(url, file.getPath());
            return status == FileDownloadStatus.paused || status == FileDownloadStatus.completed;
        });
        // Read again after the wait, so the status returned is the one the download ended with.
        return FileDownloader.getImpl().getStatus(url, file.getPath());
    }

    @Test
    public void nativeDownload_storesTheEntryAndDownloadsItWithFileDownloader() throws Exception {
        String url = "https://mangakakalot.com/img/moonlit-harbor/1/1-1.png";
        NativeDownloadActivity a = nativeDownload(url).get();

        List<DownFileBean> stored = DownFileControler.single().getAll();
        assertEquals(1, stored.size());
        // The entry's path is the base download directory plus the URL's last segment, 1-1.png.
        File file = new File(DownLoadUtils.instance().getFileDownBaseDirectory(), "1-1.png");
        assertEquals(file.getPath(), stored.get(0).getPath());
        assertEquals(url, stored.get(0).getUrl());

        RecyclerView list = a.findViewById(R.id.download_recyclerview);
        // The row's start button is hidden once the download has completed, and that is what the
        // test waits for.
        waitForDownload("the download", () -> row(list, 0).findViewById(R.id.start_button).getVisibility() == View.GONE);
        View done = row(list, 0);
        assertTrue(file.length() > 0);
        assertEquals("1-1.png", ((TextView) done.findViewById(R.id.title)).getText().toString());
        // Once done, the progress text shows the file's size in bytes.
        assertEquals(String.valueOf(file.length()), ((TextView) done.findViewById(R.id.current_progress)).getText().toString());
        // getCreatedFromResId gives the resource the icon's drawable was made from.
        assertEquals(R.mipmap.filepic, shadowOf(((ImageView) done.findViewById(R.id.icon_iv)).getDrawable()).getCreatedFromResId());
    }

    static int statusIcon(View row) {
        // This is the resource behind the status button's image: down_start while running and
        // down_pause once paused, as the tests below expect.
        return shadowOf(((ImageView) row.findViewById(R.id.start_button)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void nativeDownload_statusButtonPausesTheRunningDownloadAndResumesIt() throws Exception {
        SlowFile slow = new SlowFile();
        SystemClock.sleep(1000); // a device has been up for a while
        RecyclerView list = nativeDownload(slow.url()).get().findViewById(R.id.download_recyclerview);
        File file = new File(DownLoadUtils.instance().getFileDownBaseDirectory(), "moonlit-harbor.bin");
        // The tap comes right after a callback of the download has redrawn the row.
        waitForDownload("the download to run", () -> statusIcon(row(list, 0)) == R.mipmap.down_start);
        // The tap lands while the server is stalled at the middle, so the download is still
        // running.
        row(list, 0).findViewById(R.id.start_button).performClick();
        // Releases the stalled reply so its handler thread can finish; the download is expected to
        // stay paused.
        slow.letGo.countDown();
        assertEquals(FileDownloadStatus.paused, endOfDownload(slow.url(), file));
        // Lets delayed row updates that follow the pause run before the icon is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.mipmap.down_pause, statusIcon(row(list, 0)));
        // A paused download has written nothing at the target path yet.
        assertFalse(file.exists());

        // A second tap resumes the download. FileDownloader asks for the remaining bytes with a
        // Range header, which SlowFile answers with 206.
        row(list, 0).findViewById(R.id.start_button).performClick();
        waitForDownload("the resumed download", () -> row(list, 0).findViewById(R.id.start_button).getVisibility() == View.GONE);
        // Byte-for-byte equality shows that the resumed part joined the first part at the right
        // offset.
        assertArrayEquals(slow.body, Files.readAllBytes(file.toPath()));
        // stop(0) closes the server at once.
        slow.server.stop(0);
    }

    @Test
    public void nativeDownload_leavingTheScreenStopsTheDownload() throws Exception {
        SlowFile slow = new SlowFile();
        ActivityController<NativeDownloadActivity> screen = nativeDownload(slow.url());
        RecyclerView list = screen.get().findViewById(R.id.download_recyclerview);
        waitForDownload("the download to run", () -> statusIcon(row(list, 0)) == R.mipmap.down_start);
        // Runs the screen through pause, stop and destroy, as leaving it would.
        screen.pause().stop().destroy();
        // The reply is released only after the screen is gone, so the download cannot complete
        // before the screen is left.
        slow.letGo.countDown();
        File file = new File(DownLoadUtils.instance().getFileDownBaseDirectory(), "moonlit-harbor.bin");
        // Leaving the screen ends the task as paused, not completed.
        assertEquals(FileDownloadStatus.paused, endOfDownload(slow.url(), file));
        assertFalse(file.exists());
        slow.server.stop(0);
    }

    @Test
    public void testActivity_loadsFivePagesOfTwentyThenStops() {
        TestActivity t = Robolectric.buildActivity(TestActivity.class).setup().get();
        RecyclerView list = t.findViewById(R.id.recycle);
        // The first row's text is checked before any paging.
        assertEquals("条目：250", ((TextView) row(list, 0).findViewById(R.id.text)).getText().toString());
        for (int pages = 1; pages <= 5; pages++) {
            // Each loaded page adds 20 rows, plus one load-more row at the end, so after page 1
            // there are 21 items.
            assertEquals(pages * 20 + 1, list.getAdapter().getItemCount()); // the rows and the load-more row
            // This test relies on bringing the load-more row, at index pages*20, on screen to
            // request the next page.
            list.scrollToPosition(pages * 20);
            row(list, pages * 20);
            // Six seconds of looper time let the delayed page load finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
        // After five pages the count is exactly 100, so no load-more row remains.
        assertEquals(100, list.getAdapter().getItemCount());
    }

    @Test
    public void test2AndMyManga_open() {
        Test2Activity t = Robolectric.buildActivity(Test2Activity.class).setup().get();
        // The title reads Search, and the search field has focus when the screen opens.
        assertEquals("Search", t.getBaseTitle().getText().toString());
        assertTrue(t.findViewById(R.id.et_search).isFocused());

        MyMangaActivity m = Robolectric.buildActivity(MyMangaActivity.class).setup().get();
        // The screen stays open after setup rather than finishing itself.
        assertFalse(m.isFinishing());
    }
}
