// Stand-in for XUtil's Logger (com.xuexiang.xutil.common.logger): writes to android.util.Log when debug is on.
package com.xuexiang.xutil.common.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "XUtil";
    private static boolean sDebug = false;
    private static int sPriority = Log.VERBOSE;

    private Logger() {
    }

    public static void setDebug(boolean isDebug) {
        sDebug = isDebug;
    }

    /** Lowest android.util.Log priority that is written. */
    public static void setPriority(int priority) {
        sPriority = priority;
    }

    public static void e(String msg) {
        if (sDebug && sPriority <= Log.ERROR) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
