/*
 * Decides whether a URL is a detail page that can be saved as a favorite. getURLFavoriteState
 * returns a nonzero type when the URL contains a known detail marker followed by more path, and
 * TYPE_NO otherwise. The markers are tried in order, so the first match sets the type.
 */
package com.web.webproject.ControlTool.DownLoad;

import android.text.TextUtils;

import com.web.webproject.UrlContest;

/**
 * 动画网站的详情页识别，与 MangaTypeUtils.getURLFavoriteState 对应：非 0 表示可收藏
 */
public class AnimeHelper {
    /**
     * Created eagerly. It holds no state, so every caller shares it freely.
     */
    private static final AnimeHelper ourInstance = new AnimeHelper();

    public static AnimeHelper getInstance() {
        return ourInstance;
    }

    public static final int TYPE_NO = 0X00;
    public static final int TYPE_DETAIL = 0X01;
    public static final int TYPE_ANIMEFREAK = 0X02;

    private AnimeHelper() {
    }

    public int getURLFavoriteState(String urlStr) {
        // A null or empty URL is never a detail page.
        if (TextUtils.isEmpty(urlStr)) {
            return TYPE_NO;
        }
        // 本站详情页（首页的动画条目打开这里）
        if (isDetail(urlStr, UrlContest.favoriteUrl_mangadog)) {
            return TYPE_DETAIL;
        }
        if (isDetail(urlStr, "animefreak.tv/watch/")) {
            return TYPE_ANIMEFREAK;
        }
        return TYPE_NO;
    }

    /**
     * 网址含 mark，且其后还有名称或编号
     */
    private boolean isDetail(String urlStr, String mark) {
        int index = urlStr.indexOf(mark);
        // The text after the marker must be non-empty once slashes are removed. A URL ending at
        // the marker, or at the marker plus "/", fails, while one with "abc/" after the marker
        // passes.
        return index >= 0 && urlStr.substring(index + mark.length()).replace("/", "").length() > 0;
    }
}
