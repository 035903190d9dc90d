/*
 * Wraps android.util.Log under a fixed tag; String.valueOf turns null tags or messages into the
 * text null, and Exc also logs the stack trace.
 */
package com.web.webproject.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class Los {
    static final String TAG = "mdbrowser";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(String.valueOf(tag), String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void Exc(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
