package com.web.webproject;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.web.webproject.Bean.CollectControler;
import com.web.webproject.Bean.CollectFolderControler;
import com.web.webproject.Bean.DirectoryControler;
import com.web.webproject.Bean.DownFileControler;
import com.web.webproject.Bean.HistoryControler;
import com.web.webproject.Bean.UrlCacheControler;

import com.xuexiang.xutil.common.ClickUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import stubserver.Backend;
import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric: the stub server (with the backend's in-memory state cleared),
 * an Android ID as a device has, and the storage permission granted as a user would.
 */
public class TestHost {
    public static final String ANDROID_ID = "test-device-1";

    public static void prepare() {
        newProcess();
        StubServer.start();
        Backend.reset();
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // A device answers Settings.System reads of this moved key from Secure; AppTools reads it there.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A device runs each app start in a new process; the tests share one JVM, so the controllers'
     * singletons, which keep the database of the app they were made in, are dropped, and the
     * double-tap guard forgets the last tap (the clock restarts with each test).
     */
    public static void newProcess() {
        ClickUtils.isFastDoubleClick(null, 0);
        for (Class<?> c : new Class<?>[]{CollectControler.class, CollectFolderControler.class, DirectoryControler.class,
                DownFileControler.class, HistoryControler.class, UrlCacheControler.class}) {
            try {
                Field f = c.getDeclaredField("userDaoControler");
                f.setAccessible(true);
                f.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main thread's posted work until the condition holds (network replies come there), for at most 30 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the replies posted to the main thread until no request is in flight and none is left to run (a reply may ask again). */
    public static void waitForNetwork() {
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitFor("replies", () -> {
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }
}
