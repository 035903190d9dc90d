/*
 * Small Android helpers for opening this app's store page, hiding the soft keyboard, and checking
 * whether an activity is still usable.
 */
package com.web.webproject.Tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 杂项工具
 */
public class Tools {

    /**
     * 打开应用商店中本应用的页面 (评分); 没有商店时打开网页版
     */
    public static void launchAppDetail(Context context) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        // Needed because the context may not be an activity. The flag carries over to the web
        // fallback, which reuses this intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
            context.startActivity(intent);
        }
    }

    public static void hideInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still supplies a window token to hide the
        // keyboard from.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isDestroy(Activity activity) {
        // A null activity counts as gone, so callers can guard late callbacks with this one check.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
