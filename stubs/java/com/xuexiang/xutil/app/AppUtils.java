// Stand-in for XUtil's AppUtils (com.xuexiang.xutil.app): the app's name and version from its package info.
package com.xuexiang.xutil.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xuexiang.xutil.XUtil;

/**
 * Reads the app's label and version name from the context that XUtil.init stored.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static String getAppName() {
        Context context = XUtil.getContext();
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(info.loadLabel(context.getPackageManager()));
    }

    public static String getAppVersionName() {
        Context context = XUtil.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
