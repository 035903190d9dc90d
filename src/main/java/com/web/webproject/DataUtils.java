/*
 * Calendar and day-label helpers that use the device's default time zone and locale.
 */
package com.web.webproject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class DataUtils {

    public static Calendar getCalendar(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    /**
     * 日期标签（按天），历史记录按它分组
     */
    public static String getDateToString(long time) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe. The
        // "yyyy-MM-dd" labels also sort as text in date order.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}
