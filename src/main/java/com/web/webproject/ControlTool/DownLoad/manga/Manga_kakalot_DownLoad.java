/*
 * Scrapes a second manga site with jsoup. DownLoadFromURL downloads the title page on a pool
 * thread, reads the name and cover from the left column, and gets the chapter directory from
 * getList before reporting a DownLoadBean. getIconFormURL later turns one chapter page into an
 * ImageBean list. The instance is created eagerly and is single, so threadPoolUtils is shared
 * between both methods. That pool is created lazily by whichever of the two runs first, and its
 * constructor arguments are those of that method.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.CollectUtils;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Tools.J;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga_kakalot_DownLoad implements ImangaParsing {
    private static final Manga_kakalot_DownLoad ourInstance = new Manga_kakalot_DownLoad();
    private ThreadPoolUtils threadPoolUtils;

    public static Manga_kakalot_DownLoad getInstance() {
        return ourInstance;
    }

    private String TAG = " 下载日志";

    private Manga_kakalot_DownLoad() {
    }

    /**
     * @param url    地址
     * @param html   网页源代码
     * @param result 回调
     */
    @Override
    public void DownLoadFromURL(final String url, final String html, final CallBack_Object result) {
        Los.e(TAG, "开始处理数据 :" + url);
        // If getIconFormURL already created the pool, that pool is reused and these arguments are
        // never applied.
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(2, 1);
        }

        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownLoadBean downLoadBean = null;
                try {
                    // The html parameter is not used here; the page is always downloaded from url.
                    Document document = Jsoup.connect(url).get();

                    Element body = document.body();
                    Element leftCol = UrlTool.instance().EClass(body, "leftCol");


                    // Name and cover stay null when their tags are missing. They are still stored
                    // in the bean and copied into every chapter.
                    String name = null;
                    Element infoTag = UrlTool.instance().EClass(leftCol, "manga-info-text");
                    Element nameTag = UrlTool.instance().ETag(infoTag, "h1");
                    if (nameTag != null) {
                        name = nameTag.text();
                        Los.e(TAG, "漫画名称 : :" + name);
                    }


                    String iconURL = null;
                    Element picTag = UrlTool.instance().EClass(leftCol, "manga-info-pic");
                    Element imgTag = UrlTool.instance().ETag(picTag, "img");
                    if (imgTag != null) {
                        iconURL = imgTag.attr("src");
                        Los.e(TAG, "图片地址 : :" + iconURL);
                    } else {
                        Los.e(TAG, "图片地址 : :" + picTag);
                        Los.e(TAG, "图片地址 : : :空 ");
                    }


                    // The domain is prefixed to relative chapter links in getList.
                    String baseUrl = CollectUtils.single().getDomain(url);

                    List<DirectoryBean> directoryBeans = getList(name, url, iconURL, leftCol, baseUrl);

                    // A bean is built only when at least one chapter was found. A page with a name
                    // and cover but no chapters still ends in failure.
                    if (directoryBeans != null && directoryBeans.size() > 0) {
                        downLoadBean = new DownLoadBean();
                        downLoadBean.setBaseURL(baseUrl);
                        downLoadBean.setIcon(iconURL);
                        downLoadBean.setName(name);
                        downLoadBean.setUrl(url);
                        downLoadBean.setDirectory(directoryBeans);
                    } else {
                        Los.e(TAG, "目录为空 : : :空 ");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this runs in finally, the callback is invoked once per call whether
                    // parsing threw or not. On failure it gets a new Object rather than null.
                    if (downLoadBean == null) {
                        if (result != null) {
                            result.result(false, new Object(), "error");
                        }
                        J.p("失败: ");
                    } else {
                        if (result != null) {
                            result.result(true, downLoadBean, "success");
                        }
                        J.p("成功: ");
                    }

                }


            }
        });


    }


    //<div class="chapter-list"><div class="row"><span><a href="...">

    /**
     * @param mangaName 漫画 名称
     * @param mangaURL  漫画 地址
     * @param Icon      图片 地址
     * @param body      网页
     * @param base_url  站点域名
     * @return 章节目录, 没有章节时为 null
     */
    @Override
    public List<DirectoryBean> getList(String mangaName, String mangaURL, String Icon,
                                       Element body, String base_url) {
        // The list is created at the first row that has a link, so a page without chapters returns
        // null rather than an empty list. An exception keeps the chapters collected so far.
        List<DirectoryBean> indexList = null;
        try {
            Los.e(TAG, "  开始获取目录  ");
            Element chapterList = UrlTool.instance().EClass(body, "chapter-list");
            Elements chapterArr = UrlTool.instance().EClassS(chapterList, "row");
            if (chapterArr != null && chapterArr.size() > 0) {
                for (Element row : chapterArr) {
                    // Only the first anchor of each row is used, and rows with no anchor are
                    // skipped.
                    Element index_a = UrlTool.instance().ETag(row, "a");
                    if (index_a != null) {
                        String index_url = index_a.attr("href");
                        String index_name = index_a.text();

                        Los.e("index : ", index_name + "   " + index_url);
                        DirectoryBean directoryBean = new DirectoryBean();
                        directoryBean.setName(index_name);

                        // Links starting with "http" are kept as they are. Others are appended to
                        // base_url with no slash added, so base "B" and href "/chapter/1" give
                        // "B/chapter/1".
                        if (index_url.startsWith("http")) {
                            directoryBean.setUrl(index_url);
                        } else {
                            directoryBean.setUrl(base_url + index_url);
                        }

                        directoryBean.setMangaurl(mangaURL);
                        directoryBean.setManganame(mangaName);
                        directoryBean.setMangaIcon(Icon);
                        if (indexList == null) {
                            indexList = new ArrayList<>();
                        }
                        indexList.add(directoryBean);
                    } else {
                        Los.e(TAG, "   item is error  ");
                    }

                }
            } else {
                Los.e(TAG, "   index is error  ");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Los.e(TAG, "   index is Exception  " + e.getLocalizedMessage());
        }

        return indexList;
    }


    /**
     * @param bean     章节数据
     * @param callback 回调
     */
    @Override
    public void getIconFormURL(final DirectoryBean bean, final CallBack_Object callback) {
        if (bean == null) {
            if (callback != null) {
                callback.result(false, null, "");
            }
            return;
        }
        final String url = bean.getUrl();

        // When DownLoadFromURL has already run, its pool is reused and these arguments are
        // ignored.
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(1, 10);
        }

        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Los.e(" 图片：", "进入下载");
                    Document document = Jsoup.connect(url).get();

                    Element body = document.body();
                    // Page images are taken only from inside the element with id "vungdoc".
                    Element vungdoc = UrlTool.instance().Eid(body, "vungdoc");
                    Elements contentImg = UrlTool.instance().ETagS(vungdoc, "img");

                    if (contentImg == null || contentImg.size() == 0) {
                        if (callback != null) {
                            callback.result(false, null, url);
                        }
                        return;
                    }


                    List<ImageBean> iconList = null;
                    for (Element image : contentImg) {
                        // A missing src gives an empty string, not null, and that image is
                        // skipped.
                        String imageUrl = image.attr("src");
                        if (imageUrl != null && !imageUrl.isEmpty()) {
                            Los.e(" 图片：", imageUrl);
                            ImageBean imageBean = new ImageBean();
                            imageBean.setUrl(imageUrl);
                            String name = UrlTool.getImageNameFramUrl(imageUrl);
                            imageBean.setName(name);
                            if (iconList == null) {
                                iconList = new ArrayList<>();
                            }
                            iconList.add(imageBean);
                        }

                    }

                    // A null list means no img had a non-empty src, which is reported the same way
                    // as a page with no img at all.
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
                    if (callback != null) {
                        callback.result(false, null, url);
                    }
                    return;
                }

            }
        });


    }

}
