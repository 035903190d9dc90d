/*
 * Gathers URL helpers: a background fetch of a page body, checks and splitting of URLs, text
 * cleanup for folder names, and Jsoup lookups. The lookups return null both for a null parent and
 * for no match, so a parser can feed one result into the next and check once at the end. Instance
 * methods are reached through the lazily created singleton.
 */
package com.web.webproject.ControlTool;

import android.content.Context;
import android.text.TextUtils;

import com.web.webproject.CallBack.CallBack_String;
import com.xuexiang.xutil.XUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.net.URL;

/**
 * 网址工具：取网页文本、拆分网址，以及解析器串联使用的 Jsoup 查找（父节点为 null 或查不到时返回 null）
 */
public class UrlTool {
    private static UrlTool instance;

    public static UrlTool instance() {
        if (instance == null)
            instance = new UrlTool();
        return instance;
    }

    private UrlTool() {
    }

    /**
     * 后台取网页文本，结果在主线程回调
     */
    public void getStringFromURL(Context context, final String url, final CallBack_String callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String data;
                try {
                    // ignoreContentType lets non-HTML bodies such as JSON come back as text
                    // instead of being rejected by Jsoup.
                    data = Jsoup.connect(url).ignoreContentType(true).execute().body();
                    success = true;
                } catch (Exception e) {
                    // On failure the callback gets false and the exception message. The
                    // concatenation turns a null message into the text "null" rather than a null
                    // string.
                    data = "" + e.getMessage();
                }
                final boolean s = success;
                final String d = data;
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null)
                            callBack.result(s, d);
                    }
                });
            }
        }).start();
    }

    /**
     * http(s) 网址且带主机名
     */
    public static boolean checkURL(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        try {
            URL u = new URL(url);
            return ("http".equals(u.getProtocol()) || "https".equals(u.getProtocol())) && !TextUtils.isEmpty(u.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * scheme://host[:port]，末尾无 "/"；无法解析时返回 ""
     */
    public String getDomain(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost() + (u.getPort() == -1 ? "" : ":" + u.getPort());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 网址路径的最后一段（去掉参数），如 https://a.com/x/1.jpg?v=2 → 1.jpg
     */
    public static String getImageNameFramUrl(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        String path = url.trim().split("[?#]")[0];
        while (path.endsWith("/"))
            path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 漫画网址中的名称：最后一段去掉扩展名，若是数字编号则取前一段；"-"、"_" 换成空格
     */
    public static String getMangaNameFramUrl(String url) {
        String name = getImageNameFramUrl(url);
        if (name.contains("."))
            name = name.substring(0, name.indexOf('.'));
        if (name.matches("\\d+")) {
            String path = url.split("[?#]")[0];
            String parent = getImageNameFramUrl(path.substring(0, path.lastIndexOf('/')));
            if (!TextUtils.isEmpty(parent) && !parent.contains(":"))
                name = parent;
        }
        return name.replaceAll("[-_]+", " ").trim();
    }

    /**
     * 章节标题转成可作文件夹名的字符串
     */
    public static String getNameFromDirectoryTitle(String title) {
        if (title == null)
            return "";
        // Each run of path-illegal characters or whitespace becomes one underscore: "Ch 1: Start"
        // becomes "Ch_1_Start".
        return title.replaceAll("[\\\\/:*?\"<>|\\s]+", "_");
    }

    /**
     * 去掉全部空白
     */
    public static String replaceAllBlank(String str) {
        if (str == null)
            return "";
        return str.replaceAll("\\s+", "");
    }

    /**
     * ch 第 n 次出现的位置，不足 n 次返回 -1
     */
    public static int getCharacterPosition(String string, String ch, int n) {
        if (string == null || TextUtils.isEmpty(ch))
            return -1;
        int index = -1;
        // Each search starts one past the previous hit, so overlapping matches count ("aaa", "aa",
        // 2 gives 1). An n of zero or less returns -1.
        for (int i = 0; i < n; i++) {
            index = string.indexOf(ch, index + 1);
            if (index < 0)
                return -1;
        }
        return index;
    }

    public Element EClass(Element parent, String className) {
        Elements elements = EClassS(parent, className);
        return elements == null ? null : elements.first();
    }

    public Elements EClassS(Element parent, String className) {
        if (parent == null || TextUtils.isEmpty(className))
            return null;
        Elements elements = parent.getElementsByClass(className);
        // An empty match becomes null, so all these lookups share one not-found value.
        return elements.isEmpty() ? null : elements;
    }

    public Element ETag(Element parent, String tag) {
        Elements elements = ETagS(parent, tag);
        return elements == null ? null : elements.first();
    }

    public Elements ETagS(Element parent, String tag) {
        if (parent == null || TextUtils.isEmpty(tag))
            return null;
        Elements elements = parent.getElementsByTag(tag);
        return elements.isEmpty() ? null : elements;
    }

    public Element Eid(Element parent, String id) {
        if (parent == null || TextUtils.isEmpty(id))
            return null;
        return parent.getElementById(id);
    }
}
