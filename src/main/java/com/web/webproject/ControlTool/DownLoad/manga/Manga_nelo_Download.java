/*
 * Parses one manga site with Jsoup. DownLoadFromURL fetches a series page on a background pool and
 * reads the title and cover from the left column. It then hands that column to getList, which
 * turns each chapter row into a DirectoryBean. The combined DownLoadBean, or a failure, goes back
 * through the CallBack_Object. getIconFormURL then takes one chapter bean, fetches its page and
 * returns its page images as ImageBeans, using the same lazily created pool.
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

/** 解析网址
 *
 */
public class Manga_nelo_Download implements ImangaParsing{

    /**
     * Built when the class loads, so getInstance always returns the same object and thus the same
     * pool field.
     */
    private static final    Manga_nelo_Download ourInstance = new Manga_nelo_Download();
    public static Manga_nelo_Download getInstance() {
        return ourInstance;
    }
    private Manga_nelo_Download() {

    }

    private  String TAG= " 下载日志";


    /**
     * The link is fetched exactly as given, without any normalisation. Any exception from the
     * fetch or parsing ends in the failure callback from the pool thread.
     */
    @Override
    public void DownLoadFromURL(final String url, final String htmlResult, final CallBack_Object callBackObject) {

        Los.e(TAG,"开始处理数据 :"+url);
        // Created on first use; whichever of this method and getIconFormURL runs first chooses the
        // constructor arguments.
        if (threadPoolUtils == null){
            threadPoolUtils = new ThreadPoolUtils(2,1);
        }

        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownLoadBean downLoadBean = null;
                try {
                        Document doc= Jsoup.connect(url).get();// 获取 html 文档
                        Element bodyEle = doc.body(); // 获取  HTML  元素
                        // All lookups start from the leftCol element, which holds the title, the
                        // cover and the chapter list alike.
                        Element leftColEle = UrlTool.instance().EClass(bodyEle,"leftCol");// 获取漫画目录信息
                        Element manga_info_text = UrlTool.instance().EClass(leftColEle,"manga-info-text"); // 获取容器
                        Element mangaNameEle = UrlTool.instance().ETag(manga_info_text,"h1");// 获取 漫画名称

                        // Name and cover link stay null when their elements are missing and are
                        // then stored as null in the bean. The cover src is kept as written,
                        // without being made absolute.
                        String mangaName = null;
                        if (mangaNameEle!=null){
                            mangaName =  mangaNameEle.text();
                            Los.e(TAG,"漫画名称 : :"+mangaName);
                        }

                        String iconsrc =null; //  获取 图片


                        Element manga_info_pic = UrlTool.instance().EClass(leftColEle,"manga-info-pic");// 获取 图片对象
                        Element img = UrlTool.instance().ETag(manga_info_pic,"img");// 获取 图片
                        if (img!=null){
                            iconsrc = img.attr("src");
                            Los.e(TAG,"图片地址 : :"+iconsrc);
                        }else{
                            Los.e(TAG,"图片地址 : :"+(manga_info_pic==null?" null ":manga_info_pic.toString()));
                            Los.e(TAG,"图片地址 : : :空 ");
                        }
                        // 获取目录
                        String baseurl = CollectUtils.single().getDomain(url);
                        // getList returns null, not an empty list, when no chapter is found.
                        List<DirectoryBean> directory = getList(mangaName,url,iconsrc,leftColEle,baseurl);
                        // Returning here skips bean creation, so the finally block still sends the
                        // failure callback.
                        if (directory==null||directory.size()<=0){
                            Los.e(TAG,"目录为空 : : :空 ");
                             return;
                        }
                        downLoadBean = new DownLoadBean();
                        downLoadBean.setBaseURL(baseurl);
                        downLoadBean.setIcon(iconsrc);
                        downLoadBean.setName(mangaName);
                        downLoadBean.setUrl(url);
                        downLoadBean.setDirectory(directory);

                }catch (Exception exception){
                    exception.printStackTrace();
                }finally {
                    // Failure passes a new empty Object with "error"; success passes the bean with
                    // "success".
                    if (downLoadBean==null){
                        if (callBackObject!=null) callBackObject.result(false,new Object(),"error");
                        J.p("失败: ");
                    }else{
                        if (callBackObject!=null)callBackObject.result(true,downLoadBean,"success");
                        J.p("成功: ");
                    }
                }
            }
        });
    }

    /**
     * Builds chapters from the elements with class "row" inside the "chapter-list" element under
     * body. The chapter name comes from the link's title attribute, not its text. Any exception is
     * caught and whatever was collected before it is returned, so a partial list is possible; with
     * nothing collected the result is null.
     */
    @Override
    public List<DirectoryBean> getList(String name, String url, String icon, Element body,String baseUrl) {
        // 开始获取章节
        List<DirectoryBean> directoryBeans = null;
        try{
            Los.e(TAG,"  开始获取目录  ");
            Element chapterlistEle = UrlTool.instance().EClass(body,"chapter-list");// 获取漫画目录信息
            Elements itemListEle = UrlTool.instance().EClassS(chapterlistEle,"row");
            if (itemListEle!=null&&itemListEle.size()>0){
                for(Element item:itemListEle){
                    // 开始获取 item 的内容
                    Element aEl = UrlTool.instance().ETag(item,"a");// content
                    if (aEl!=null){
                        // 开始解析要素
                        String aurl = "",zname="";
                        // attr returns "" for a missing attribute, so the startsWith test below
                        // never sees null.
                        aurl = aEl.attr("href");
                        zname = aEl.attr("title");

                        DirectoryBean directoryBean = new DirectoryBean();
                        directoryBean.setName(zname);
                        if (aurl.startsWith("http")){
                            directoryBean.setUrl(aurl);
                        }else{
                            // Relative links are joined by plain concatenation: a base B and href
                            // "/c/1" give B followed by "/c/1".
                            directoryBean.setUrl(baseUrl+aurl);
                        }
                        directoryBean.setMangaurl(url);
                        directoryBean.setManganame(name);
                        directoryBean.setMangaIcon(icon);
                        if (directoryBeans==null){
                            directoryBeans= new ArrayList<DirectoryBean>();
                        }
                        directoryBeans.add(directoryBean);
                    }else{
                        Los.e(TAG,"   item is error  ");
                    }
                }
            }else{
                Los.e(TAG,"   index is error  ");
            }
        }catch (Exception exception){
            exception.printStackTrace();
            Los.e(TAG,"   index is Exception  "+exception.getLocalizedMessage());
        }
        return directoryBeans;
    }

    private ThreadPoolUtils threadPoolUtils;
    @Override
    public void getIconFormURL(DirectoryBean bean, final CallBack_Object callback){
        if (bean == null){
            if (callback!= null)callback.result(false,null,"");
            return;
        }
        final String url = bean.getUrl();
        if (threadPoolUtils == null){
            threadPoolUtils = new ThreadPoolUtils(1,10);
        }
        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {

                try {
                    Los.e(" 图片：","进入下载");
                    Document doc= Jsoup.connect(url).get();

                    Element bodyElement=doc.body();
                    // Only img tags inside the element with id "vungdoc" are read; finding none is
                    // reported as failure.
                    Element vungdocEle = UrlTool.instance().Eid(bodyElement,"vungdoc");

                    Elements imgsEles = UrlTool.instance().ETagS(vungdocEle,"img");
                    if (imgsEles==null||imgsEles.size()==0){
                        if (callback!= null)callback.result(false,null,url);
                    }else{
                        java.util.List<ImageBean> imagel = null;
                        for (Element item:imgsEles){
                            String uremp = item.attr("src");
                            // attr never returns null; an img without src gives "" and is
                            // skipped.
                            if (uremp!=null&&!uremp.isEmpty()){
                                Los.e(" 图片：",uremp);
                                ImageBean imageBean = new ImageBean();
                                // The src is stored as written, with no space removal or protocol
                                // fixing, and the file name is derived from the same string.
                                imageBean.setUrl(uremp);
                                imageBean.setName(UrlTool.getImageNameFramUrl(uremp));
                                if (imagel==null){
                                    imagel= new ArrayList<ImageBean>();
                                }
                                imagel.add(imageBean);
                            }
                        }
                        // imagel stays null unless some img had a src, so failure is reported
                        // instead of an empty list.
                        if (imagel==null){
                            if (callback!= null)callback.result(false,null,url);
                        }else{
                            if (callback!= null)callback.result(true,imagel,url);
                        }
                    }
                }catch (Exception exception){
                    // Fetch and parse errors end here as failure, still with the chapter url as
                    // the third argument.
                    if (callback!= null)callback.result(false,null,url);
                }
            }
        });


    }


}
