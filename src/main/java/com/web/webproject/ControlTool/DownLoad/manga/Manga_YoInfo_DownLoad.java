/*
 * Scrapes a second manga site with jsoup into the same beans as the parser above. A series page
 * becomes a DownLoadBean with title, cover and chapters, and a chapter page becomes an ordered
 * list of ImageBean. isYoInfoUrl classifies this site's links by how many path segments follow its
 * manga path, and getURL normalizes links. DownLoadFromURL and getIconFormURL fetch on one lazily
 * created ThreadPoolUtils and answer through CallBack_Object. A chapter split across several pages
 * is read page by page through getIconFromPage, which can reuse a body already parsed instead of
 * fetching it again.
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

public class Manga_YoInfo_DownLoad implements ImangaParsing {

    private String TAG = "下载 komik ";
    private boolean isJava = true;
    private static Manga_YoInfo_DownLoad manga_yoInfo_downLoad;
    private ThreadPoolUtils threadPoolUtils;

    /**
     * Creates the single instance on the first call; all callers share it and its thread pool
     * field.
     */
    public static Manga_YoInfo_DownLoad getInstanse() {
        if (manga_yoInfo_downLoad == null) {
            manga_yoInfo_downLoad = new Manga_YoInfo_DownLoad();
        }
        return manga_yoInfo_downLoad;
    }

    private Manga_YoInfo_DownLoad() {
    }

    /**
     * 判断是否是yoinfo漫画规则
     */
    public static int isYoInfoUrl(String url) {


        // Returns -1 unless the link starts with "http" and contains the manga path marker.
        // Otherwise it takes the text after the marker, strips spaces and drops one trailing
        // slash. A remainder under two characters, or one without '/', gives 0; a remainder with a
        // further '/' gives 1. For example ".../manga/abc/" leaves "abc" and gives 0, while
        // ".../manga/abc/ch-1/" leaves "abc/ch-1" and gives 1.
        if (url != null && url.startsWith("http") && url.contains("yomanga.info/manga/")) {
            String s = url.replaceAll(" ", "");
            String s1 =  s.replaceAll(" ", "");
            // The marker check above runs on the raw link before spaces are removed, so a marker
            // broken by a space yields -1. indexOf takes the first occurrence of the marker.
            int i = s1.indexOf("yomanga.info/manga/") + "yomanga.info/manga/".length();
            String substring = s1.substring(i, s1.length());
            if (substring.endsWith("/")) {
                substring = substring.substring(0, substring.length() - 1);
            }
            if (substring.length() < 2) {
                return 0;
            }
            if (substring.contains("/")) {
                return 1;
            }
            return 0;

        }


        return -1;
    }

    /**
     * Same normalization as the other parser: all spaces are removed, and null stays null. A
     * non-http link is returned without further change. An http(s) link loses one trailing slash
     * and, when it contains "manga", is cut at the position UrlTool.getCharacterPosition reports.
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
        // Only a null input URL gets here, because getURL maps null to null; the failure is
        // reported on the caller's thread.
        if (realURl == null || realURl.length() < 1) {
            if (callBack != null) {
                callBack.result(false, null, "url is error");
            }
            return;
        }
        // Lazily created and shared with getIconFormURL; these arguments apply only if this method
        // runs first.
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(2, 1);
        }
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Remains null until a chapter link is accepted, and the finally block uses it to
                // decide between success and failure.
                DownLoadBean downLoadBean = null;

                try {
                    Document parse = Jsoup.connect(realURl).get();
                    Element body = parse.body();


                    Element post_title = UrlTool.instance().EClass(body, "post-title");
                    Element h1 = UrlTool.instance().ETag(post_title, "h1");
                    Element summary_image = UrlTool.instance().EClass(body, "summary_image");
                    Element a = UrlTool.instance().ETag(summary_image, "a");
                    Element img = UrlTool.instance().ETag(a, "img");
                    Element main_version_chap = UrlTool.instance().EClass(body, "main version-chap");
                    Elements li = UrlTool.instance().ETagS(main_version_chap, "li");
                    String name = "";
                    String icon = "";
                    // The cover comes from the img's data-src attribute, not src. jsoup returns ""
                    // for a missing attribute, so the icon ends up empty rather than null.
                    if (img != null) {
                        String urls = img.attr("data-src");
                        icon = urls.replaceAll(" ", "");


                        if (icon != null && !icon.startsWith("http")) {
                            if (icon.startsWith("//")) {
                                icon = "https:" + icon;
                            }
                        }
                    }

                    // Unlike the other parser, the title here is read whether or not the cover
                    // element was found.
                    if (h1 != null) {


                        name = h1.text();
                        showLog("\n漫画名称： " + name + "  \n 网址： " + realURl + "  \n图片:  " + icon);

                    } else {
                        showLog("\n漫画名称： ele is null ");
                    }

                    ArrayList<DirectoryBean> chapterList = null;
                    if (li != null && li.size() > 0) {
                        for (Element s : li) {
                            Element a1 = UrlTool.instance().ETag(s, "a");
                            if (a1 != null) {
                                String href = a1.attr("href");
                                String title = a1.text();
                                // A relative link is resolved against the fetched page; a
                                // missing or empty href stays "" and is skipped.
                                if (href != null && !href.isEmpty() && !href.startsWith("http")) {
                                    href = a1.absUrl("href");
                                }
                                // Only absolute links become DirectoryBean entries, in page order,
                                // each tagged with the series name, cover and series URL.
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
                    // Reached with a bean only if at least one chapter was added, so the directory
                    // list set below is non-null.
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
                    // Runs after success or any exception: a null bean reports (false, new
                    // Object(), "error"), otherwise (true, bean, "success"). An exception after
                    // the first chapter was accepted still reports success with a partly filled
                    // bean.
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
     * Always returns null; no chapter list is built from the given element.
     */
    @Override
    public List<DirectoryBean> getList(String name, String url, String icon, Element
            content, String baseUrl) {
        return null;
    }

    /**
     * Gathers a chapter's images after fetching the chapter page once. If its pager has more than
     * one option, the chapter is read as several pages through each option's data-redirect URL.
     * Otherwise the images on the fetched page itself are used. The callback's third argument is
     * the chapter URL in every case except a null bean, which gives "".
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
        // Shares the pool with DownLoadFromURL; these arguments only matter if this method creates
        // it.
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
                    Element pager = UrlTool.instance().Eid(body, "single-pager");
                    Elements options = UrlTool.instance().ETagS(pager, "option");
                    List<ImageBean> strings = null;
                    // Two or more options select multi-page mode; zero or one falls through to
                    // single-page mode on the body already fetched.
                    if (options != null && options.size() > 1) {
//                        多页模式
                        showLog(" 图片：多页下载");
                        for (int i = 0, size = options.size(); i < size; i++) {

                            Element element = options.get(i);
                            String attr = element.attr("data-redirect");
                            if (attr != null) {

                                // Spaces are stripped from the redirect and a leading "//" gets
                                // "https:" before it is compared or fetched.
                                String new_URL = attr.replaceAll(" ", "");
                                if (new_URL.startsWith("//")) {
                                    new_URL = "https:" + new_URL;
                                }
                                List<ImageBean> imageBeans;
                                if (i == 0) {
//                                    因为第一页和获取得页面一样
                                    if (new_URL.equals(url)) {
                                        imageBeans = getIconFromPage(new_URL, body);
                                    } else {
                                        imageBeans = getIconFromPage(new_URL, null);
                                    }

                                } else {
                                    imageBeans = getIconFromPage(new_URL, null);
                                }
                                // Images are appended in option order, so the final list follows
                                // page order. A page without images, or whose fetch failed, adds
                                // nothing and the other pages' images are kept.
                                if (imageBeans != null) {
                                    if (strings == null) {
                                        strings = new ArrayList<>();
                                    }
                                    strings.addAll(imageBeans);
                                }


                            }

                        }

                    } else {
//                    单页模式
                        showLog(" 图片：单页下载");
                        // Uses the body already fetched, so no second request is made.
                        strings = getIconFromPage(url, body);

                    }

                    // strings stays null when no page gave images (getIconFromPage returns null for
                    // no images or an error), and that is reported as a failure.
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
                    // Only failures fetching or parsing the chapter page itself end here; failures
                    // on individual pages are absorbed inside getIconFromPage as null.
                    if (callBack != null) {
                        callBack.result(false, null, url);
                    }
                }

            }
        });
    }

//    获取当前页面的图片
    private List<ImageBean> getIconFromPage(String url, Element body) {


        // Reads the images of one page. With a body given, nothing is fetched; with null, the URL
        // is fetched first. Images are the elements with class wp-manga-chapter-img, and each
        // non-empty src becomes an ImageBean. Any exception is turned into a null return, which
        // lets the multi-page loop go on to the next page.
        try {
            showLog(url.substring(url.length() - 5, url.length()) + " 进入下载  ");
            // The null-URL check only applies on the fetching path; a supplied body skips the
            // network call entirely.
            if (body == null) {
                if (url == null) {
                    return null;
                }
                Document parse = Jsoup.connect(url).get();
                body = parse.body();
            }
            Elements images = UrlTool.instance().EClassS(body, "wp-manga-chapter-img");
            // Zero matching elements gives null, the same signal the caller treats as "nothing
            // from this page".
            if (images == null || images.size() == 0) {
                showLog(url + " 图片：size ==0 ");
                return null;
            }
            List<ImageBean> strings = null;
            for (Element image_ele :
                    images) {
                if (image_ele != null) {
                    String attr = image_ele.attr("src");
                    if (attr != null && !attr.isEmpty()) {
                        // Spaces are removed and a leading "//" gets "https:". The stored URL is
                        // further passed through UrlTool.replaceAllBlank, while the name is taken
                        // from the space-stripped form.
                        String replaceAll = attr.replaceAll(" ", "");
                        if (replaceAll.startsWith("//")) {
                            replaceAll = "https:" + replaceAll;
                        }
                        ImageBean imageBean = new ImageBean();
                        imageBean.setUrl(UrlTool.replaceAllBlank(replaceAll));
                        imageBean.setName(UrlTool.getImageNameFramUrl(replaceAll));

                        if (strings == null) {
                            strings = new ArrayList<>();
                        }
                        strings.add(imageBean);
                    }
                }
            }
            // Null rather than an empty list when no element had a non-empty src.
            return strings;

        } catch (Exception e) {
            // Network and parse errors become null so a single bad page does not abort the whole
            // chapter.
            return null;
        }
    }

    public static void main(String[] args) {
    }

    private void showLog(String msg) {
    }


}
