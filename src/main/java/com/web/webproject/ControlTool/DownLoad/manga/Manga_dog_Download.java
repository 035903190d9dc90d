/*
 * Parses one manga site into a DownLoadBean, then supplies its chapter list and each chapter's
 * image list through CallBack_Object. DownLoadFromURL runs on a new thread. It reads the cover
 * image from the page and passes a partly filled bean to getList, which requests the chapters as
 * JSON and fills the bean's directory before answering. getIconFormURL is called later with a
 * DirectoryBean whose URL getList built, and scrapes that chapter page into ImageBean objects. The
 * single lazily created instance means threadPoolUtils is shared by every getIconFormURL call.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import android.text.TextUtils;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.CollectUtils;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.OKHttpUpdateHttpService;
import com.web.webproject.Tools.J;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga_dog_Download implements ImangaParsing {
    /**
     * Shared instance, built on the first instance() call and returned unchanged afterwards.
     */
    private static Manga_dog_Download instance = null;
    /**
     * Pool for chapter image scraping; built by the first getIconFormURL call and reused by later
     * ones.
     */
    private ThreadPoolUtils threadPoolUtils;
    public static Manga_dog_Download instance() {
        if (instance == null) {
            instance = new Manga_dog_Download();
        }
        return instance;
    }

    private Manga_dog_Download() {

    }

    /**
     *
     * @param URL 地址
     * @param html 网页源代码
     *
     */
    @Override
    public void DownLoadFromURL(String URL, String html, final CallBack_Object callBackObject) {
        // Fetching and parsing run on a fresh thread per call, so this method returns at once and
        // outcomes arrive only through callBackObject.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DownLoadBean downLoadBean = null;
                try {
                    Document document = null;



                    // TextUtils.isEmpty covers null as well as "", so the page is downloaded only
                    // when no source was passed in; otherwise the given source is parsed without
                    // any network access.
                    if(TextUtils.isEmpty(html)) {
                        document = Jsoup.connect(URL).get();
                    } else {
                        document = Jsoup.parse(html);
                    }

                     Element body = document.body();

                    Element container = UrlTool.instance().EClass(body, "col-sm-12");
                     Element directroy = UrlTool.instance().EClass(body, "chapter_list_tpl");

                     // With no matching container nothing else is read and the callback gets false
                     // with "error".
                     if(container != null){
                         String icon = getIcon(container);
                         // The domain is kept so getList can build absolute chapter links from it.
                         String baseUrl = CollectUtils.single().getDomain(URL);
                         String name = UrlTool.getMangaNameFramUrl(URL);

                         // getIcon returns "" on any failure, so an empty cover leaves
                         // downLoadBean null.
                         if (!TextUtils.isEmpty(icon)) {
                             downLoadBean = new DownLoadBean();
                             downLoadBean.setBaseURL(baseUrl);
                             downLoadBean.setIcon(icon);
                             downLoadBean.setUrl(URL);
                             downLoadBean.setName(name);
                         }
                         // getList reports the missing icon through the callback when downLoadBean is null
                         getList(downLoadBean, baseUrl, callBackObject);
                     } else if (callBackObject != null) {
                         callBackObject.result(false, null, "error");
                     }


                } catch (Exception e) {
                    e.printStackTrace();
                    J.p("失败: ");
                    // Any exception ends here. A bean that was already built is still reported as
                    // success; otherwise the callback gets false with "error".
                    if (downLoadBean == null) {
                        if (callBackObject != null) {
                            callBackObject.result(false, null, "error");
                        }
                        J.p("失败: ");
                    } else {
                        if (callBackObject != null) {
                            callBackObject.result(true, downLoadBean, "success");
                        }
                        J.p("成功: ");
                    }
                    return;
                }




            }
        }).start();

    }

    /**
     * Takes the src of the first img inside the centred info block of the container. Any exception
     * during these lookups yields "", which DownLoadFromURL treats as a missing cover.
     */
    public String getIcon(Element container) {
        try {
            Element info = UrlTool.instance().EClass(container, "col-sm-4 col-xs-12 text-center");
            Element img = UrlTool.instance().ETag(info, "img");
            String icon_url = img.attr("src");
            return  icon_url;
        }catch (Exception e) {
            return "";
        }


    }


    /** URL= https://mangadog.club/mangadog/43161.html
     * @param URL 地址
     * @return id= 43161
     *
     */
    public static String getMangaId(String URL) {
        if(URL == null)
            return "";

        // Takes the last path segment and cuts it at its first dot. For example, "a/b/123.html"
        // gives "123.html" and then "123", and "a/b/1.2.html" gives "1". Because split drops
        // trailing empty strings, "a/b/" gives "b". Input without any "/" gives "".
        if(URL.contains("/")) {
            String[] urlSplit = URL.split("/");
            String name = urlSplit[urlSplit.length - 1];
            if(name == null) {
                return  "";
            }
            if(name.contains(".")) {
                String id = name.substring(0, name.indexOf('.'));
                return id;
            }
            return name;
        }
        return "";
    }


    /**
     * Checks the bean and the id before sending one asynchronous GET. The chapter list is built
     * only inside the success callback, so the bean's directory is unset until the callback has
     * run.
     */
    public void getList(final DownLoadBean downLoadBean, final String baseUrl,
                        final CallBack_Object callBackObject) {

        if(downLoadBean == null) {
            if (callBackObject != null) {
                callBackObject.result(false, null, "error:getIcon is error");
            }
            return;
        }

        // The id comes from the bean's own URL, which DownLoadFromURL set to the page address.
        String mangaId = getMangaId(downLoadBean.getUrl());
        if(TextUtils.isEmpty(mangaId)) {
            if (callBackObject != null) {
                callBackObject.result(false, null, "error:getMangaID is error");
            }
            return;
        }

        HashMap<String, Object > hashMap = new HashMap<>();
        // The chapter endpoint is queried by this id alone. No page content is sent.
        hashMap.put("comic_id", mangaId);

        OKHttpUpdateHttpService okHttpUpdateHttpService = new OKHttpUpdateHttpService();


        // The request host is fixed, while the chapter links built below use baseUrl taken from
        // the page address.
        String s = "https://mangadog.club/index/detail/getChapterListOut";

        okHttpUpdateHttpService.asyncGet(s, hashMap, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {

                try {

                    // The expected shape is an object whose "data" object holds a "data" array.
                    // Each item must have name, id, search_name, comic_id and comic_search_name. A
                    // missing key throws, and the catch below then reports the whole list as
                    // failed with a null bean.
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject json = jsonObject.getJSONObject("data");

                    JSONArray jsonArray = json.getJSONArray("data");

                    ArrayList<DirectoryBean> indexList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);

                        String name = object.getString("name");
                        String id = object.getString("id");
                        String search_name = object.getString("search_name");
                        String comic_id = object.getString("comic_id");
                        String comic_search_name = object.getString("comic_search_name");
                        DirectoryBean directoryBean = new DirectoryBean();
                        directoryBean.setName(name);
                        // Joins the parts with exactly one slash after the base. For example, base
                        // "B", comic_search_name "abc", search_name "ch-1" and comic_id "7" give
                        // "B/read/abc/ch-1/7.html"; with base "B/" the result is the same.
                        if (baseUrl.endsWith("/")) {
                            directoryBean.setUrl(baseUrl +
                                    "read/" + comic_search_name + "/" + search_name + "/" + comic_id + ".html");
                        } else {
                            directoryBean.setUrl(baseUrl +
                                    "/read/" + comic_search_name + "/" + search_name + "/" + comic_id + ".html");
                        }
                        // Each chapter carries the manga's URL, name and cover, so it can be
                        // handled later without the parent bean.
                        directoryBean.setMangaurl(downLoadBean.getUrl());
                        directoryBean.setManganame(downLoadBean.getName());
                        directoryBean.setMangaIcon(downLoadBean.getIcon());
                        indexList.add(directoryBean);
                    }
                    // The directory is stored before the callback check, so the bean is filled
                    // even when nobody is listening.
                    downLoadBean.setDirectory(indexList);

                    if (callBackObject == null) {
                        return;
                    }
                    // An empty array counts as failure, but the bean is still passed back with its
                    // empty directory.
                    if (indexList.size() > 0) {
                        callBackObject.result(true, downLoadBean, "");
                    } else {
                        callBackObject.result(false, downLoadBean, "getList is error");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBackObject != null) {
                        callBackObject.result(false, null, "getList is error");
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                // Network errors report a null bean, so a caller cannot tell them from a parse
                // failure except by the message.
                if (callBackObject != null) {
                    callBackObject.result(false, null, "getList network is error");
                }
            }
        });




    }

    @Override
    public List<DirectoryBean> getList(String mangaName, String mangaURL, String Icon, Element body, String base_url){

        return null;
    }


    @Override
    public void getIconFormURL(final DirectoryBean bean, final CallBack_Object callback) {
        // A null chapter is answered at once on the calling thread with false and an empty
        // message.
        if (bean == null) {
            Los.e(" 日志"," 章节页面  null");
            if (callback != null) {
                callback.result(false, null, "");
            }
            return;
        }

        final String url = bean.getUrl();
        Los.e(" 日志"," 章节页面 "+url);

        // The pool is created once and then shared by every later chapter request on this
        // instance.
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(1, 10);
        }


        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {

                try {
                    Document document = Jsoup.connect(url).get();

                    // Images are read from the element with id "all" inside the first
                    // "main-content" element. If the page lacks these, any resulting exception is
                    // caught below and reported as failure.
                    Element body = document.getElementsByClass("main-content").first();

                    Element content = UrlTool.instance().Eid(body, "all");
                    Elements contentImg = UrlTool.instance().ETagS(content, "img");

                    // Every result from this task passes the chapter URL as the third argument, on
                    // success and on failure alike.
                    if (contentImg == null || contentImg.size() == 0) {
                        if (callback != null) {
                            callback.result(false, null, url);
                        }
                        return;
                    }


                    List<ImageBean> iconList = null;
                    for (Element image : contentImg) {
                        // Only data-src is read, so an img that has only src contributes nothing.
                        String imageUrl = image.attr("data-src");
                        // jsoup's attr returns an empty string, not null, for a missing attribute,
                        // so an img without data-src is skipped.
                        if (!TextUtils.isEmpty(imageUrl)) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setUrl(imageUrl);
                            String name = UrlTool.getImageNameFramUrl(imageUrl);
                            imageBean.setName(name);
                            // The list is created at the first usable image, so null afterwards
                            // means no img had a data-src.
                            if (iconList == null) {
                                iconList = new ArrayList<>();
                            }
                            iconList.add(imageBean);
                        }

                    }

                    if (iconList == null) {
                        if (callback != null) {
                            callback.result(false, null, url);
                        }
                    } else {
                        if (callback != null) {
                            callback.result(true, iconList, url);
                        }
                    }

                } catch (Exception e) {
                    Los.e(" 图片：", e.getLocalizedMessage());
                    if (callback != null) {
                        callback.result(false, null, url);
                    }
                    return;
                }

            }
        });

    }

}
