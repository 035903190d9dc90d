/*
 * Sends analytics click events through TalkingData's TCAgent on a single eager instance. Every
 * event gets an extra "版本" entry, and an "_Anime" suffix on the event id while the application's
 * current page type is "Anime".
 */
package com.web.webproject.Tools;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.web.webproject.APPAplication;
import com.web.webproject.utils.Los;

import java.util.HashMap;

/**
 * 上报工具
 */
public class ReportUtils {
    private static final ReportUtils ourInstance = new ReportUtils();

    public static ReportUtils getInstance() {
        return ourInstance;
    }

    private ReportUtils() {
    }


    /**
     * 统计点击事件
     * context 上下文
     * eventId key
     * label 描述
     */
    public void click(Context context, String eventId, String label) {

        if (context == null) {
            return;
        }
        // Forwards with a null map, and the four-argument overload replaces that with a new one.
        click(context, eventId, label, null);
    }


    public void click(Context context, String eventId, String label, HashMap<String, String> key_Values) {
        if (context == null) {
            return;
        }
        if (key_Values == null) {
            key_Values = new HashMap<>();
        }
        // The empty "版本" value overwrites any value the caller gave for that key, and the caller's
        // own map is changed in place.
        key_Values.put("版本", "");

        // For example "share" becomes "share_Anime". CURRENTPAGETYPE must not be null, or this
        // line throws a NullPointerException.
        if (APPAplication.app.CURRENTPAGETYPE.equals("Anime")) {
            eventId = eventId + "_Anime";
        }

        TCAgent.onEvent(context, eventId, label, key_Values);

        Los.e("上报事件" + eventId);
    }
}
