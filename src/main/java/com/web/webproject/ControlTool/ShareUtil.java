/*
 * Opens the system chooser to share a plain-text link, using the title as both the subject and the
 * chooser heading.
 */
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
     * 弹出系统选择框; 调用方的 packageName, className 都是 null
     */
    public void shareUrl(String packageName, String className, String url, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Trimming drops the leading space when text is empty, so the body is just the URL.
        intent.putExtra(Intent.EXTRA_TEXT, (text + " " + url).trim());
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
