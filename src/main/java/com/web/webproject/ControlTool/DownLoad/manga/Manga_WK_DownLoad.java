/*
 * Scrapes one manga site with jsoup, turning a series page into a DownLoadBean (title, cover and
 * chapter list) and a chapter page into a list of ImageBean. getURL normalizes the link first.
 * DownLoadFromURL then fetches and parses the series page on a pool thread, and getIconFormURL
 * does the same for a chapter's reader page. Results come back through CallBack_Object rather than
 * return values, on the pool thread except for input errors. Both methods share one lazily created
 * ThreadPoolUtils, so whichever runs first fixes the constructor arguments used by both.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.UrlTool;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga_WK_DownLoad implements ImangaParsing {

    private String TAG = "下载 komik ";
    private boolean isJava = true;
    private static Manga_WK_DownLoad manga_wk_downLoad;
    private ThreadPoolUtils threadPoolUtils;

    /**
     * Creates the single instance on the first call; every caller then shares its thread pool
     * field.
     */
    public static Manga_WK_DownLoad getInstanse() {
        if (manga_wk_downLoad == null) {
            manga_wk_downLoad = new Manga_WK_DownLoad();
        }
        return manga_wk_downLoad;
    }

    private Manga_WK_DownLoad() {
    }

    /**
     * Normalizes a link before fetching by removing all spaces; null comes back as null. A link
     * not starting with "http" is returned space-stripped but otherwise unchanged, and
     * DownLoadFromURL then tries to fetch it as is. For an http(s) link, one trailing slash is
     * dropped, and if the text contains "manga" it is cut at the position
     * UrlTool.getCharacterPosition gives.
     */
    public String getURL(String url) {
        if (url == null) {
            return url;
        }
        String string = url.replaceAll(" ", "");
        if (!string.startsWith("http")) {
            return string;
        }
        if (string.endsWith("/"))
            string = string.substring(0, string.length() - 1);

        // manga urls are cut off before the fifth '/'
        if (string.contains("manga")) {
            int characterPosition = UrlTool.getCharacterPosition(string, "/", 5);
            // A non-positive position leaves the whole link in place.
            if (characterPosition > 0) {
                return string.substring(0, characterPosition);
            }
        }

        return string;
    }


    @Override
    public void DownLoadFromURL(final String url, String htmlResult, final CallBack_Object callBack) {
        final String realURl = getURL(url);
        // Only null or empty can reach here, since getURL returns null just for null input; this
        // is the one failure reported on the caller's thread.
        if (realURl == null || realURl.length() < 1) {
            if (callBack != null) {
                callBack.result(false, null, "url is error");
            }
            return;
        }
        // Created on first use by either method; these arguments apply only if this method is the
        // one that creates the pool.
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(2, 1);
        }
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null until at least one chapter link is accepted, and the finally block
                // reads it to choose the outcome. A page with a title but no usable chapter links
                // is therefore reported as an error.
                DownLoadBean downLoadBean = null;

                try {
                    Document parse = Jsoup.connect(realURl).get();
                    Element body = parse.body();
                    Element panel_story_info = UrlTool.instance().EClass(body, "panel-story-info");
                    Element story_info_right = UrlTool.instance().EClass(panel_story_info, "story-info-right");
                    Element img_loading = UrlTool.instance().EClass(panel_story_info, "img-loading");
                    Element row_content_chapter = UrlTool.instance().EClass(body, "row-content-chapter");
                    Elements clit = UrlTool.instance().ETagS(row_content_chapter, "li");
                    Element h1 = UrlTool.instance().ETag(story_info_right, "h1");
                    String name = "";
                    String icon = "";
                    // The title is read only when the cover image element exists, so a page
                    // without it yields an empty name even if an h1 is present.
                    if (img_loading != null) {
                        String ico = img_loading.attr("src");
                        if (h1 != null) {
                            name = h1.text();
                        }

                        String replaceAll = ico.replaceAll(" ", "");
                        if (replaceAll != null && !replaceAll.startsWith("http")) {
                            if (replaceAll.startsWith("//")) {
                                icon = "https:" + replaceAll;
                            } else {
                                icon = replaceAll;
                            }
                        } else {
                            icon = replaceAll;
                        }

                        showLog("\n漫画名称： " + name + "  \n 网址： " + realURl + "  \n图片:  " + icon);
                    } else {
                        showLog("\n漫画名称： ele is null ");
                    }

                    ArrayList<DirectoryBean> chapterList = null;
                    if (clit != null && clit.size() > 0) {
                        for (Element s : clit) {
                            Element a = UrlTool.instance().ETag(s, "a");
                            if (a != null) {
                                String href = a.attr("href");
                                String title = a.text();
                                // jsoup returns "" for a missing attribute, so href is never null
                                // here. A relative link is resolved against the fetched page; a
                                // missing or empty href stays "" and is skipped.
                                if (href != null && !href.isEmpty() && !href.startsWith("http")) {
                                    href = a.absUrl("href");
                                }

                                // Only absolute links are kept. Each becomes a DirectoryBean that
                                // carries the series name, cover and series URL alongside its own
                                // title and link, in page order.
                                if (href != null && href.startsWith("http")) {
                                    if (downLoadBean == null) {
                                        downLoadBean = new DownLoadBean();
                                    }
                                    if (chapterList == null) {
                                        chapterList = new ArrayList<>();
                                    }
                                    DirectoryBean directoryBean = new DirectoryBean();
                                    directoryBean.setManganame(name);
                                    directoryBean.setUrl(href);
                                    directoryBean.setMangaIcon(icon);
                                    directoryBean.setName(title);
                                    directoryBean.setMangaurl(realURl);


                                    chapterList.add(directoryBean);


                                    showLog("\n章节名称： " + title + "  章节 网址： " + href);


                                }
                            }


                        }

                    } else {
                        showLog("\n章节名称：   章节 网址：  null  ");
                    }

                    // Set only once a chapter was accepted, and chapterList is created in the same
                    // step, so the directory stored here is never null.
                    if (downLoadBean != null) {
                        downLoadBean.setName(name);
                    }
                    if (downLoadBean != null) {
                        downLoadBean.setUrl(realURl);
                    }
                    if (downLoadBean != null) {
                        downLoadBean.setIcon(icon);
                    }
                    if (downLoadBean != null) {
                        downLoadBean.setBaseURL(UrlTool.instance().getDomain(realURl));
                    }
                    if (downLoadBean != null) {
                        downLoadBean.setDirectory(chapterList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success or any exception. A null bean gives (false, new Object(),
                    // "error"), otherwise (true, bean, "success"). An exception thrown after the
                    // bean was created, for example in getDomain, still reports success with only
                    // the fields set so far.
                    if (downLoadBean == null) {
                        if (callBack != null) {
                            callBack.result(false, new Object(), "error");
                        }
                    } else {
                        if (callBack != null) {
                            callBack.result(true, downLoadBean, "success");
                        }
                    }
                }
            }
        });
    }


    /**
     * Collects the image URLs of one chapter by fetching its URL and taking every img under the
     * reader container, turning each non-empty src into an ImageBean. The callback's third
     * argument is the chapter URL on every outcome except a null bean, which gives "". Any
     * failure, including an exception, passes null as the result.
     */
    @Override
    public void getIconFormURL(DirectoryBean directoryBean, final CallBack_Object callBack) {
        if (directoryBean == null) {
            if (callBack != null) {
                callBack.result(false, null, "");
            }
            return;
        }
        final String url = directoryBean.getUrl();
        // Shares the pool with DownLoadFromURL, and these arguments apply only if this method
        // creates it. Tasks are queued here with addTask rather than execute.
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(1, 10);
        }
        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                     showLog(" 图片：进入下载");
                    Document parse = Jsoup.connect(url).get();
                    Element body = parse.body();
                    Element pager = UrlTool.instance().EClass(body, "container-chapter-reader");
                    Elements images = UrlTool.instance().ETagS(pager, "img");
                    // No img elements means the task ends with a failure before any list is built.
                    if (images == null || images.size() == 0) {
                         showLog(" 图片：size ==0 ");
                        if (callBack != null) {
                            callBack.result(false, null, url);
                        }
                        return;
                    }
                    List<ImageBean> strings = null;
                    for (Element image_ele :
                            images) {
                        if (image_ele != null) {
                            String attr = image_ele.attr("src");
                            if (attr != null && !attr.isEmpty()) {
                                // Spaces are stripped and a leading "//" gets "https:". The stored
                                // URL additionally passes through UrlTool.replaceAllBlank, while
                                // the name is taken from the space-stripped form.
                                String replaceAll = attr.replaceAll(" ", "");
                                if (replaceAll.startsWith("//")) {
                                    replaceAll = "https:" + replaceAll;
                                }
                                ImageBean imageBean = new ImageBean();
                                imageBean.setUrl(UrlTool.replaceAllBlank(replaceAll));
                                imageBean.setName(UrlTool.getImageNameFramUrl(replaceAll));
                                showLog(" 图片：  " + replaceAll);

                                if (strings == null) {
                                    strings = new ArrayList<>();
                                }
                                strings.add(imageBean);
                            }
                        }
                    }
                    // Still null when every img had an empty src, which is reported the same way
                    // as no images at all.
                    if (strings == null) {
                         showLog(" 图片：list ==0 ");
                        if (callBack != null) {
                            callBack.result(false, null, url);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.result(true, strings, url);
                        }
                    }
                } catch (Exception e) {
                    if (callBack != null) {
                        callBack.result(false, null, url);
                    }
                }

            }
        });

    }


    /**
     * Always returns null; no chapter list is built from an element here.
     */
    @Override
    public List<DirectoryBean> getList(String name, String url, String icon, Element
            content, String baseUrl) {
        return null;
    }

    public static void main(String[] args) {

        DirectoryBean directoryBean = new DirectoryBean();


        directoryBean.setUrl("https://mangawk.com/read-my390443-chap-17");

    }

    private void showLog(String msg) {
    }


}
