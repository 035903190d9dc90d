// Stand-in for TalkingData's TCAgent (com.tendcloud.tenddata), an analytics service: events are only logged.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class TCAgent {

    private static final String TAG = "TCAgent";

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channelId) {
        // This stub only logs, here and in onEvent. TalkingData's TCAgent starts its analytics
        // session here and sends the events it receives.
        Log.i(TAG, "init app " + appId + " channel " + channelId);
    }

    /** When on, uncaught exceptions are logged before the previous handler gets them. */
    public static void setReportUncaughtExceptions(boolean enabled) {
        if (!enabled) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Log.e(TAG, "uncaught exception in " + t.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        Log.i(TAG, "event " + eventId + " label " + label + " " + params);
    }
}
