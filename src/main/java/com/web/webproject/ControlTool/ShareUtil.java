package com.web.webproject.ControlTool;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享链接 (ACTION_SEND)
 */
public class ShareUtil {

    private final Activity activity;

    public ShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param packageName, className 指定分享到的应用; 为 null 时弹出系统选择框
     */
    public void shareUrl(String packageName, String className, String url, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, (text + " " + url).trim());
        if (packageName != null && className != null) {
            intent.setClassName(packageName, className);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
