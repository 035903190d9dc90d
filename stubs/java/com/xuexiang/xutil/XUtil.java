// Stand-in for XUtil's XUtil (com.xuexiang:xutil-core): holds the application context and runs work on the main thread.
package com.xuexiang.xutil;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xuexiang.xutil.common.logger.Logger;

public final class XUtil {

    private static Application sContext;
    private static Handler sMainHandler;

    private XUtil() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static void debug(boolean isDebug) {
        Logger.setDebug(isDebug);
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("XUtil.init(Application) has not been called");
        }
        return sContext;
    }

    private static synchronized Handler getMainHandler() {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    /** Runs the task at once on the main thread, or posts it there from any other thread. */
    public static boolean runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return true;
        }
        return getMainHandler().post(runnable);
    }
}
