/*
 * Scrapes manga title pages and chapter pages with jsoup on a background pool and reports the
 * results through CallBack_Object. DownLoadFromURL fetches a title page, takes the manga name from
 * the last breadcrumb link (or else the h1 under story-info-right) and the cover from info-image,
 * then calls getList to turn the chapter list into DirectoryBeans, which it wraps in a
 * DownLoadBean. getIconFormURL fetches one chapter page and reports an ImageBean for each img with
 * a non-empty src under container-chapter-reader. The one instance holds a single lazily created
 * ThreadPoolUtils that both methods share.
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

public class Manga_nelo_Download_new implements ImangaParsing{
    /**
     * Eagerly built singleton, so every caller shares one instance and one pool field.
     */
    private static final Manga_nelo_Download_new ourInstance = new Manga_nelo_Download_new();
    private String TAG = " 下载日志";

    public static Manga_nelo_Download_new getInstance() {
        return ourInstance;
    }

    private Manga_nelo_Download_new() {
    }
    /**
     * Created by whichever method first needs it, so that caller's constructor arguments fix the
     * pool for all later tasks.
     */
    private ThreadPoolUtils threadPoolUtils;

    @Override
    public void DownLoadFromURL(final String url, String htmlResult, final CallBack_Object callBackObject) {
        Los.e(TAG,"开始处理数据 :"+url);
        if (threadPoolUtils == null) {
            threadPoolUtils = new ThreadPoolUtils(2, 1);
        }


        // Fetching and parsing run on a pool thread, so the callback fires on that thread and not
        // on the caller's.
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownLoadBean downLoadBean = null;
                try {
                    // Fetches and parses the page; a network or HTTP error throws, is caught
                    // below, and ends as a failure result.
                    Document document = Jsoup.connect(url).get();
                    Element body = document.body();
                    String mangaName = null;
//                    panel-breadcrumb
                    Element ele = UrlTool.instance().EClass(body, "panel-breadcrumb");
                    Elements aS = UrlTool.instance().ETagS(ele, "a");
                    // The last breadcrumb link holds the manga name: for links Home, List, Name,
                    // the third link's text is taken.
                    if (aS != null && aS.size() > 0) {
                        Element last = aS.get(aS.size() - 1);
                        mangaName = last.text();
                        Los.e(TAG, "漫画名称 : :" + mangaName);
                    }else{
                        // Without breadcrumb links, the name falls back to the h1 text and stays
                        // null if there is no h1.
                        ele=UrlTool.instance().EClass(body, "story-info-right");
                        Element h1 = UrlTool.instance().ETag(ele, "h1");
                        if(h1!=null){
                            mangaName=h1.text();
                        }
                        Los.e(TAG, " H1 漫画名称 : :" + mangaName);
                    }
                    //info-image
                    ele = UrlTool.instance().EClass(body, "info-image");
                    Element img = UrlTool.instance().ETag(ele, "img");
                    String mangaIcon=null;
                    if(img!=null){
                         mangaIcon = img.attr("src");
                        Los.e(TAG, "图片地址 : :" + mangaIcon);
                    }else{
                        Los.e(TAG, "图片地址 : :" +(ele==null?" null ":ele.toString()) );
                        Los.e(TAG, "图片地址 : : :空 ");
                    }
                    // The domain is used by getList to complete chapter hrefs that are not
                    // absolute.
                    String baseURL = CollectUtils.single().getDomain(url);
                    List<DirectoryBean> directory = getList(mangaName,url,mangaIcon,body,baseURL);

                    // A bean is built only when at least one chapter was found; a null or empty
                    // list leaves it null and the call fails.
                    if(directory!=null&&directory.size()>0){
                        downLoadBean=new DownLoadBean();
                        downLoadBean.setBaseURL(baseURL);
                        downLoadBean.setIcon(mangaIcon);
                        downLoadBean.setName(mangaName);
                        downLoadBean.setUrl(url);
                        downLoadBean.setDirectory(directory);
                    }else{
                        Los.e(TAG, "目录为空 : : :空 ");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    // Runs on every path, exceptions included, so the callback is called exactly
                    // once; failure passes a placeholder Object and "error".
                    if(downLoadBean==null){
                        if(callBackObject!=null){
                            callBackObject.result(false, new Object(),"error");
                        }
                        J.p("失败: ");
                    }else{
                        if(callBackObject!=null){
                            callBackObject.result(true, downLoadBean,"success");
                        }
                        J.p("成功: ");
                    }

                }
            }
        });
    }

    @Override
    public List<DirectoryBean> getList(String mangaName, String mangaUrl, String icon, Element body, String baseURL) {
        // Stays null until the first valid chapter, so a page with no chapters returns null rather
        // than an empty list.
        List<DirectoryBean> list =null;
        try{
            Los.e(TAG, "  开始获取目录  ");
            Element div = UrlTool.instance().EClass(body, "row-content-chapter");
            Elements li = UrlTool.instance().ETagS(div, "li");
            // Each li is expected to hold one chapter link; an li without an a tag is logged and
            // skipped.
            if(li!=null&&li.size()>0){
                for (Element anIndex : li) {
                    Element a = UrlTool.instance().ETag(anIndex, "a");
                    if (a == null) {
                        Los.e(TAG, "   item is error  ");
                        continue;
                    } else {
                        String subUrl = a.attr("href");
                        String subName = a.text();
                        DirectoryBean item=new DirectoryBean();
                        item.setName(subName);
                        // The "http" prefix also matches https; otherwise the href is appended to
                        // baseURL with no separator added, so baseURL B and href "/c1" give
                        // "B/c1".
                        if(subUrl.startsWith("http")){
                            item.setUrl(subUrl);
                        }else{
                            item.setUrl(baseURL+subUrl);
                        }
                        Los.e(TAG, "  章节 ："+item.getName()+"   "+item.getUrl());
                        // Each chapter also carries the manga's url, name and icon, so it can be
                        // handled on its own later.
                        item.setMangaurl(mangaUrl);
                        item.setManganame(mangaName);
                        item.setMangaIcon(icon);
                        if (list == null) {
                            list = new java.util.ArrayList<DirectoryBean>();
                        }
                        list.add(item);
                    }
                }
            }else{
                Los.e(TAG, "   index is error  ");
            }

        }catch (Exception e){
            e.printStackTrace();
            Los.e(TAG, "   index is Exception  "+e.getLocalizedMessage());
        }
        return list;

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
        String url = directoryBean.getUrl();
        if(threadPoolUtils==null){
            threadPoolUtils=new ThreadPoolUtils(1,10);
        }
        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {

                try{
                    Los.e(" 图片：","进入下载");
                    Document document = Jsoup.connect(url).get();
                    Element body = document.body();
                    Element div = UrlTool.instance().EClass(body, "container-chapter-reader");
                    Elements img = UrlTool.instance().ETagS(div, "img");
                    // A page without a reader block or without images fails with the chapter url
                    // as the message.
                    if(img==null||img.size()==0){
                        if(callback!=null){
                            callback.result(false,null,url);
                        }
                        return;
                    }
                    List<ImageBean> list=null;
                    for (Element element : img) {
                        String src = element.attr("src");
                        // jsoup's attr returns an empty string for a missing attribute, so an img
                        // without src is skipped.
                        if(src!=null&&!src.isEmpty()){
                            Los.e(" 图片：",src);
                            //   图片地址
                            ImageBean imageBean=new ImageBean();
                            imageBean.setUrl(src);
                            // The image name is derived from src by UrlTool, while the url is kept
                            // as written.
                            String nameFramUrl = UrlTool.getImageNameFramUrl(src);
                            imageBean.setName(nameFramUrl);
                            if(list==null){
                                list=new ArrayList<>();
                            }
                            list.add(imageBean);
                            continue;
                        }else{
                            continue;
                        }
                    }
                    // A null list means no img had a usable src, which is reported as a failure.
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
                }catch (Exception e){
                    // Any fetch or parse exception becomes a failure carrying the chapter url, so
                    // the caller can tell which chapter failed.
                    if(callback!=null){
                        callback.result(false,null,url);
                    }
                }
            }
        });

    }
}
