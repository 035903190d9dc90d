/*
 * Object meant for a WebView's JavaScript bridge, where page script can call only methods marked
 * @JavascriptInterface. jsCallAndroidArgs logs its argument and returns, and getAndroidPhone
 * returns an empty string.
 */
package com.web.webproject.UI;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.web.webproject.utils.Los;

public class JsInterface {

    @JavascriptInterface    // js接口，如果没有此注解则无法使用 接口函数
    public void jsCallAndroid() {//不传递参数的js调用本地方法
    }

    @JavascriptInterface
    public void jsCallAndroidArgs(String args) {//传递参数的js调用本地方法
        Los.e(" 日志,", "接收参数： " + args);
        if (TextUtils.isEmpty(args)) return;

    }

    @JavascriptInterface    // js接口，如果没有此注解则无法使用 接口函数
    public String getAndroidPhone() {
        return "";
    }


}
