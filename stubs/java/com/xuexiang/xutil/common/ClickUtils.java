// Stand-in for XUtil's ClickUtils (com.xuexiang.xutil.common): tells a second click on the same view within an interval.
package com.xuexiang.xutil.common;

import android.os.SystemClock;
import android.view.View;

public final class ClickUtils {

    private static final long DEFAULT_INTERVAL = 1000;
    private static int sLastViewId = View.NO_ID;
    private static long sLastClickTime;

    private ClickUtils() {
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastDoubleClick(view, DEFAULT_INTERVAL);
    }

    /** True when the same view was clicked less than interval ms ago; the click is remembered either way. */
    public static boolean isFastDoubleClick(View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean fast = id == sLastViewId && now - sLastClickTime < interval;
        sLastViewId = id;
        sLastClickTime = now;
        return fast;
    }
}
