/*
 * Scrapes a second manga site with jsoup and reports results through CallBack_Object, printing
 * progress to standard output. DownLoadFromURL fetches an index page, reads the manga name and
 * cover from the title and src of the img in the mobile cover block, collects chapter links from
 * rows whose id contains normalthread, and adds the links in the pages block as PageBeans of one
 * DownLoadBean. getIconFormURL fetches one chapter page and reports an ImageBean for each li under
 * alphabet_detail whose img has a non-empty src. getURL and getCharacterPosition trim chapter URLs
 * at the fifth slash. One lazily created instance holds a pool field that both download methods
 * share.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import android.text.TextUtils;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.UrlTool;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga_ore_DownLoad implements ImangaParsing {
    private String TAG = "下载 zuki ";
    private boolean isJava = true;
    /**
     * Prefix for hrefs that are not absolute; a "/" is always inserted between it and the href.
     */
    private String homeUrl = "http://www.oremanga.com";
    private static Manga_ore_DownLoad manga_ore_downLoad;


    private Manga_ore_DownLoad() {
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static Manga_ore_DownLoad getInstanse() {
        if (manga_ore_downLoad == null) {
            manga_ore_downLoad = new Manga_ore_DownLoad();
        }
        return manga_ore_downLoad;
    }

    private void getUrl() {

    }

    /**
     * Runs getIconFormURL on one chapter URL and prints whether it succeeded and its message.
     */
    public static void main(String[] args) {
        DirectoryBean bean=new DirectoryBean();
        bean.setUrl("http://www.oremanga.com/Dragon+Dance+ตอนที่+26-38597-1-1.html");
        Manga_ore_DownLoad.getInstanse().getIconFormURL(bean, new CallBack_Object() {
            @Override
            public void result(boolean success, Object object, String message) {
                Manga_ore_DownLoad.getInstanse().showLog("  结果  ：  "+success+"   "+message);
            }
        });
    }

    /**
     * For an absolute URL containing ตอนที่, this cuts the string just before the fifth slash.
     * Null, empty, relative and other URLs, and those with fewer than five slashes, are returned
     * unchanged.
     */
    public String getURL(String oldUr) {
        // TextUtils.isEmpty covers both null and "", so either is returned as given.
        if (TextUtils.isEmpty(oldUr)) {
            return oldUr;
        }
        if (oldUr.startsWith("http")) {
            if (oldUr.contains("ตอนที่") && getCharacterPosition(oldUr) > 0) {
                return oldUr.substring(0, getCharacterPosition(oldUr));
            }
            return oldUr;
        } else {
            return oldUr;
        }

    }

    /**
     * 返回"/"在字符串中第5次出现的位置
     * Returns -1 when the string has fewer than five.
     *
     * @param oldUr
     * @return
     */
    public int getCharacterPosition(String oldUr) {
        // Each find() moves to the next "/", and i counts how many have been seen.
        String content = oldUr;
//正则匹配
        Pattern slashMatcher = Pattern.compile("/");
        Matcher m = slashMatcher.matcher(content);
        int i = 0;
        while (m.find()) {
            i++;
//当"/"符号第5次出现的位置
            if (i == 5) {
                break;
            }
        }
        // After the break, the matcher still points at the fifth match, so start() gives its
        // index. A loop that ends with fewer matches has none to give.
        return i == 5 ? m.start() : -1;
    }

    /**
     * Shared by both download methods and created by whichever runs first, so that caller's
     * arguments fix its settings.
     */
    private ThreadPoolUtils threadPoolUtils;

    @Override
    public void DownLoadFromURL(final String url, String htmlResult, final CallBack_Object callBackObject) {
        // A null or empty url fails at once on the caller's thread, before any pool is created.
        if (url == null || url.length() < 1) {
            if (callBackObject != null) {
                callBackObject.result(false, null, "url is error");
            }
            return;
        }
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(2, 1);
        }
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownLoadBean downLoadBean = null;
                try {
                    /**
                     * 解析网站源码
                     * 请注意，此操作Document 可以报错这一点要注意，单独写一个Thread运行
                     */
                    Document document = Jsoup.connect(url).get();
                    Element body = document.body();
//                    row reset-margin
                    Elements div = UrlTool.instance().EClassS(body, "row reset-margin");
                    Element divPage = UrlTool.instance().EClass(body, "pages");
//                    visible-xs-inline
                    Element divInfo = UrlTool.instance().EClass(body, "visible-xs-inline col-xs-12 text-center ore-category-cover-mobile");
                    // Name and icon start as "" rather than null, so when the cover img is missing
                    // the beans carry empty strings.
                    String manganame="";
                    String mangaIcon="";
                    Element img = UrlTool.instance().ETag(divInfo, "img");
                    if (img != null) {
                        String src = img.attr("src");
                        String title = img.attr("title");
                        manganame=title;
                        mangaIcon=src;
                        showLog("\n漫画名称： " + title + "   网址： " + src);
                    } else {
                        showLog("\n漫画名称： ele is null ");
                    }

                    List<DirectoryBean> directoryBean = null;
                    //normalthread_19597  thread_19597
                    if (div != null && div.size() > 0) {
                        for (Element item : div) {
                            String id = item.attr("id");
                            if (id != null && id.contains("normalthread")) {
                                String idName = id.replace("normalthread", "thread");
                                Element ele = UrlTool.instance().Eid(item, idName);
                                Element a = UrlTool.instance().ETag(ele, "a");
                                if (a != null) {
                                    String subHref = a.attr("href");
                                    String subTitle = a.text();
                                    // A relative href gets homeUrl and "/" prepended, so "x.html"
                                    // becomes homeUrl + "/x.html".
                                    if(subHref!=null&&!subHref.startsWith("http")){
                                        subHref=homeUrl+"/"+subHref;
                                    }
                                    if (subHref != null&&subHref.startsWith("http")) {
                                        // The bean and the list are created only when a chapter
                                        // link is found, so a page without chapters ends with
                                        // downLoadBean null and a failure result.
                                        if(downLoadBean==null){
                                            downLoadBean=new DownLoadBean();
                                        }
                                        if(directoryBean==null){
                                            directoryBean=new ArrayList<>();
                                        }
                                        DirectoryBean bean=new DirectoryBean();
                                        bean.setManganame(manganame);
                                        bean.setUrl(subHref);
                                        bean.setMangaIcon(mangaIcon);
                                        bean.setName(subTitle);
                                        bean.setMangaurl(url);
                                        directoryBean.add(bean);
                                    }
                                    // Logged for every link found, including any not added to the
                                    // list.
                                    showLog("\n章节名称： " + subTitle + "  章节 网址： " + subHref);
                                }
                            }
                        }
                    } else {
                        showLog("\n章节名称：   章节 网址：  null  ");
                    }
                    // Page links become PageBeans labelled by their text, with hrefs completed the
                    // same way as chapter links; an empty href is skipped.
                    if (divPage != null) {
                        Elements aS = UrlTool.instance().ETagS(divPage, "a");
                        if (aS != null && aS.size() != 0) {
                            ArrayList<DownLoadBean.PageBean> pageBeans = new ArrayList<>();
                            for (Element a : aS) {
                                String href = a.attr("href");
                                String text = a.text();
                                if(href==null||href.length()<1){
                                    continue;
                                }else{
                                    if(!href.startsWith("http")){
                                        href=homeUrl+"/"+href;
                                    }
                                    DownLoadBean.PageBean pageBean = downLoadBean.createPageBean(text, href);
                                    pageBeans.add(pageBean);
                                }
                            }
                            if(downLoadBean!=null)
                                downLoadBean.setPageBeans(pageBeans);
                        }
                    }

                    // Header fields are filled only when a chapter was found; the base URL is the
                    // domain of the page's own url.
                    if(downLoadBean!=null)
                    downLoadBean.setName(manganame);
                    if(downLoadBean!=null)
                    downLoadBean.setUrl(url);
                    if(downLoadBean!=null)
                    downLoadBean.setIcon(mangaIcon);
                    if(downLoadBean!=null)
                    downLoadBean.setBaseURL(UrlTool.instance().getDomain(url));
                    if(downLoadBean!=null)
                    downLoadBean.setDirectory(directoryBean);

                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every path, exceptions included, so the callback fires exactly once:
                    // a placeholder Object with "error", or the bean with "success".
                    if(downLoadBean==null){
                        if(callBackObject!=null){
                            callBackObject.result(false, new Object(),"error");
                        }
                    }else{
                        if(callBackObject!=null){
                            callBackObject.result(true, downLoadBean,"success");
                        }
                    }
                }
            }
        });
    }

    @Override
    public List<DirectoryBean> getList(String manganame, String mangaURL, String icon, Element body, String baseURL) {
        return null;
    }

    @Override
    public void getIconFormURL(DirectoryBean directoryBean, CallBack_Object callback) {
        // A null chapter fails at once on the caller's thread with an empty message.
        if (directoryBean == null) {
            if(callback!=null){
                callback.result(false,null,"");
            }
            return;
        }
        // Declared final so the Runnable below can capture it.
        final String url = directoryBean.getUrl();
        if(threadPoolUtils==null){
            threadPoolUtils=new ThreadPoolUtils(1,10);
        }
        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {
                try{
                    showLog(" 图片：进入下载");
                    Document document = Jsoup.connect(url).get();
                    Element body = document.body();
//                    alphabet_detail
                    Element div = UrlTool.instance().Eid(body, "alphabet_detail");
                    Elements li = UrlTool.instance().ETagS(div, "li");
                    if(li==null||li.size()==0){
                        if(callback!=null){
                            callback.result(false,null,url);
                        }
                        return;
                    }
                    List<ImageBean> list=null;
                    for (Element element : li) {
                        // An li with no img, or an img with an empty src, is skipped.
                        Element ele = UrlTool.instance().ETag(element, "img");
                        if (ele != null) {
                            String src = ele.attr("src");
                            if(!TextUtils.isEmpty(src)){
                                showLog(" 图片："+src);
                                //   图片地址
                                ImageBean imageBean=new ImageBean();
                                // The stored url has blanks removed by UrlTool.replaceAllBlank,
                                // while the name is derived from the raw src.
                                imageBean.setUrl(UrlTool.replaceAllBlank(src));
                                String nameFramUrl = UrlTool.getImageNameFramUrl(src);
                                imageBean.setName(nameFramUrl);
                                if(list==null){
                                    list=new ArrayList<>();
                                }
                                list.add(imageBean);
                            }else{
                                continue;
                            }
                        } else {
                            continue;
                        }
                    }
                    // A null list means no li gave a usable image, which is reported as a failure
                    // carrying the url.
                    if(list==null){
                        if(callback!=null){
                            callback.result(false,null,url);
                        }
                        return;
                    }else{
                        if(callback!=null){
                            callback.result(true,list,url);
                        }
                    }
                    return;
                }catch (Exception e){
                    // Any exception during fetch or parse becomes a failure carrying the chapter
                    // url.
                    if(callback!=null){
                        callback.result(false,null,url);
                    }
                }
            }
        });


    }

    /**
     * Uses print without a newline; the messages above supply their own leading "\n".
     */
    private void showLog(String content){
        System.out.print(content);
    }

}
