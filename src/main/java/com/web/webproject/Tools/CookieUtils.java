/*
 * Clears every WebView cookie, session and persistent, and then shows a "SUCCESS" toast. It takes
 * one path for API 21 and later and another for older devices.
 */
package com.web.webproject.Tools;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

public class CookieUtils {
    private static final CookieUtils ourInstance = new CookieUtils();

    public static CookieUtils getInstance() {
        return ourInstance;
    }

    private CookieUtils() {
    }

    public void clearCookie(Context mactivity){

        // CookieSyncManager must be initialised before getInstance is used in the older branch;
        // calling it on every path keeps both branches working.
        CookieSyncManager.createInstance(mactivity.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Null callback: the removal runs asynchronously and its result is not reported.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookie();
            // flush pushes the cleared cookie store to persistent storage at once instead of
            // waiting for the WebView to do it.
            cookieManager.flush();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeSessionCookies(null);
            }
            cookieManager.removeAllCookie();
            // Before API 21, cookie changes reach storage only through an explicit sync.
            CookieSyncManager.getInstance().sync();
        }

        Toast.makeText(mactivity , "SUCCESS" , Toast.LENGTH_SHORT).show();
    }
}
