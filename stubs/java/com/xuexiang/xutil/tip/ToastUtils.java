// Stand-in for XUtil's ToastUtils (com.xuexiang.xutil.tip): a short Toast shown on the main thread.
package com.xuexiang.xutil.tip;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.xuexiang.xutil.XUtil;

public final class ToastUtils {

    private ToastUtils() {
    }

    public static void toast(final String text) {
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(XUtil.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void toast(@StringRes int resId) {
        toast(XUtil.getContext().getString(resId));
    }
}
