/*
 * Removes page clutter from a WebView by injecting JavaScript over and over while the page address
 * contains "manga". removeAd injects the script that hides every iframe, then reposts itself every
 * 1.5 s until a counter limit ends the run or the stopJS flag is set. The counter and flag are
 * shared by all runs on the single instance. stopJS sets the flag 15 s after it is called, and a
 * message with what 1 on the handler sets it at once. A new call to removeAd clears the flag
 * again.
 */
package com.web.webproject.Tools;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.web.webproject.utils.Los;

public class AdUtils {
    /**
     * "manga" serves both as the switch label and as the substring that getUrlState looks for in
     * the URL.
     */
    final String URL_manga = "manga", URL_animefreak = "animefreak.tv";
    String zukiOnlineJS;
    String animefreakJS;

    /**
     * Created lazily on first getInstance; the Handler field is then bound to that thread's
     * Looper.
     */
    private  static AdUtils adUtils;
    public static AdUtils getInstance(){
        if (adUtils == null){
            adUtils = new AdUtils();
        }
        return adUtils;
    }

    public AdUtils() {
        //隐藏页面中所有 iframe
        zukiOnlineJS = "function sleep() {" +
                "try {" +
                "var ewws = document.getElementsByTagName(\"iframe\");" +
                "for (let i = 0; i < ewws.length; i++) {" +
                "ewws[i].style.display = \"none\";" +
                "}" +
                "} catch (e) {" +
                "}" +
                "}" +
                "sleep()";

        //隐藏 id 为 googleModal 的弹窗
        animefreakJS =
                "function sleep() {" +
                "try {" +
                "document.getElementById(\"googleModal\").style.display=\"none\";" +
                "} catch (e) {" +
                "}" +
                "}" +
                "sleep()";
    }

    /**
     * Number of injections in the current run; it is shared with later calls because there is a
     * single instance.
     */
    int jsCount = 0;
    /**
     *移除广告，每隔一段时间重复执行，最多执行15次
     * */
    public void removeAd(final WebView webView , final String url){


        if (webView == null || TextUtils.isEmpty(url)){
            return;
        }
        // A null state means the URL does not contain "manga"; the run then ends and the counter
        // resets.
        String state=getUrlState(url);
        if (state != null ){
            // Clears any earlier stop request, so calling removeAd again restarts injection even
            // after stopJS fired.
            stopJS = false;
            // Trace: calls 1 to 16 see jsCount 0 to 15, raise it and inject. Call 17 sees 16 > 15,
            // resets to 0 and returns, so one run injects 16 times, about 24 s at 1.5 s apart.
            if (jsCount > 15){
                jsCount = 0;
                return;
            }else {
                jsCount++;
            }

            Los.e("执行JS");
            switch (getUrlState(url)){
                case URL_manga:
                    webView.loadUrl("javascript:"+zukiOnlineJS);
                    break;
                case URL_animefreak:
                    break;
            }
            // The flag is checked again when the delay ends, so a stop that lands between two runs
            // prevents the next injection.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopJS){
                        removeAd(webView ,url);
                    }
                }
            }, 1500);
        }else {
            jsCount = 0;
        }
    }

    boolean stopJS = false;

    /**
     * Matches by substring, so any address containing "manga" anywhere, including its query, gets
     * the iframe script.
     */
    String getUrlState(String url){
        //根据不同的地址执行不同的JS
        if (url.contains("manga")){
            return URL_manga;
        }
        return null;
    }

    /*
    * 停止执行JS
    * */
    public void stopJS(){

        // The flag is set only after 15 s, so injections keep going for up to about 10 more rounds
        // after this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Los.e("停止执行JS");
                stopJS = true;
                jsCount = 0;
            }
        }, 15*1000);
    }

    /**
     * The no-argument Handler uses the creating thread's Looper, and posted runnables also run on
     * that thread, which WebView.loadUrl needs when it is the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    stopJS = true;
                break;
            }

        }
    };
}
