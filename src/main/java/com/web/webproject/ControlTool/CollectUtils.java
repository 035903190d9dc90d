/*
 * Builds a bookmark for a page. collectURL validates the URL, then on a new thread either returns
 * the stored bookmark for a URL already saved, or fetches the page with Jsoup to read its title
 * and image. Every outcome, including the early invalid-URL case, goes through post, so the
 * callback always runs on the UI thread, never on the thread that called collectURL.
 */
package com.web.webproject.ControlTool;

import android.text.TextUtils;

import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.CollectControler;

import com.xuexiang.xutil.XUtil;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * 网页收藏：为当前网页生成 CollectBean（已收藏的取库中那条），结果在主线程回调
 */
public class CollectUtils {
    private static CollectUtils collectUtils;

    public static CollectUtils single() {
        if (collectUtils == null)
            collectUtils = new CollectUtils();
        return collectUtils;
    }

    private CollectUtils() {
    }

    public interface CallBack {
        void result(CollectBean bean);

        void error(String msg);
    }

    /**
     * 已收藏返回库中记录，否则 null
     */
    public static CollectBean checkCollectURL(String url) {
        if (TextUtils.isEmpty(url))
            return null;
        return CollectControler.single().getByUrl(url);
    }

    public String getDomain(String url) {
        return UrlTool.instance().getDomain(url);
    }

    /**
     * 已收藏的网址直接返回记录；新网址读取网页标题和图标
     */
    public void collectURL(final String url, final CallBack callBack) {
        // A bad URL fails without starting a thread, but still reports asynchronously through
        // post.
        if (!UrlTool.checkURL(url)) {
            post(callBack, null, "Url is error");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database lookup runs on the background thread, not the caller's.
                CollectBean bean = checkCollectURL(url);
                if (bean != null) {
                    post(callBack, bean, null);
                    return;
                }
                try {
                    Document document = Jsoup.connect(url).get();
                    bean = new CollectBean();
                    bean.setUrl(url);
                    // Falls back to the domain as title when the page has none.
                    bean.setTitle(TextUtils.isEmpty(document.title()) ? getDomain(url) : document.title());
                    // Prefers the og:image meta tag. The abs: prefix resolves a relative value
                    // against the page URL, and no match yields an empty string.
                    String image = document.select("meta[property=og:image]").attr("abs:content");
                    // Next tries any link whose rel contains icon in any case, such as
                    // rel="shortcut icon".
                    if (TextUtils.isEmpty(image))
                        image = document.select("link[rel~=(?i)icon]").attr("abs:href");
                    // As a last resort, assumes favicon.ico at the domain root; its existence is
                    // not checked.
                    bean.setImage(TextUtils.isEmpty(image) ? getDomain(url) + "/favicon.ico" : image);
                    post(callBack, bean, null);
                } catch (Exception e) {
                    // Network failures, non-success HTTP statuses and parse errors all end up here
                    // as one error message.
                    post(callBack, null, "Failed to load the page: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * A null bean means an error, so error() gets the message; a null callback silently drops the
     * outcome.
     */
    private void post(final CallBack callBack, final CollectBean bean, final String error) {
        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check happens on the UI thread, after the background work is already
                // done.
                if (callBack == null)
                    return;
                if (bean != null)
                    callBack.result(bean);
                else
                    callBack.error(error);
            }
        });
    }
}
