/*
 * Scrapes one manga site with Jsoup on a background pool and hands each result to a
 * CallBack_Object. DownLoadFromURL first normalises the given link through getURL. It then reads
 * the title, cover image and chapter links into a DownLoadBean, whose directory holds one
 * DirectoryBean per chapter. getIconFormURL takes one of those chapter beans, fetches its page and
 * returns the page images as ImageBeans. Both methods share one lazily created ThreadPoolUtils
 * through the singleton and report back from the pool thread.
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

public class Manga_komik_DownLoad implements ImangaParsing {

    /**
     * Created on the first download or image request and then reused; whichever of the two methods
     * runs first decides the constructor arguments.
     */
    private ThreadPoolUtils threadPoolUtils ;
    private  String TAG="下载 komik ";
    private boolean isJava = true;
    private Manga_komik_DownLoad(){

    }

    private static Manga_komik_DownLoad manga_komik_downLoad;

    /**
     * Creates the single instance on first call; every caller then shares it, and with it the pool
     * field.
     */
    public static Manga_komik_DownLoad getInstanse(){
        if (manga_komik_downLoad == null){
            manga_komik_downLoad = new Manga_komik_DownLoad();
        }
        return manga_komik_downLoad;
    }


    /**
     * Manual entry point. The sample link has a leading space and a chapter number, and getURL
     * strips both before fetching.
     */
    public static void main(String[] args) {
        DirectoryBean directoryBean = new DirectoryBean();
        directoryBean.setUrl(" https://komikmanga.com/manga/samurai-8-tales-of-hachimaru/12");
        getInstanse().DownLoadFromURL(directoryBean.getUrl(), "", new CallBack_Object() {
            @Override
            public void result(boolean isSuccess, Object reslut, String url) {
                getInstanse().showLog("  结果  ：  "+isSuccess +"   "+url);
            }
        });
    }
    /**
     * Normalises a link to the series page. Null comes back as null and spaces are removed. A
     * value not starting with http is returned as is; Jsoup cannot fetch it, so it ends in the
     * failure callback. One trailing slash is dropped.
     */
    public String getURL(String url){
        if (url==null){
            return url;
        }
        String u= url.replaceAll(" ","");
        if (!u.startsWith("http")){
            return u;
        }
        if(u.endsWith("/")){
            u = u.substring(0,u.length()-1);
        }
        // The host name itself contains "manga", so every link on that site takes this branch. The
        // string is cut at the index UrlTool.getCharacterPosition reports for the fifth "/"; a
        // result of zero or less keeps the whole link.
        if (u.contains("manga")){//https://komikmanga.com/manga/jing-zhi-xian-shi-ban/1   获得 https://komikmanga.com/manga/jing-zhi-xian-shi-ban
            int postion = UrlTool.getCharacterPosition(u,"/",5);
            if (postion>0){
                return u.substring(0,postion);
            }
        }
        return u;
    }
    @Override
    public void DownLoadFromURL(String url, final String htmlResult, final CallBack_Object callBackObject) {
        // Only a null or empty normalised link is rejected here, synchronously on the caller's
        // thread; everything else is fetched on the pool.
        final String tempurl=  getURL(url);
        if (tempurl == null||tempurl.length()<1){
           if (callBackObject!=null)callBackObject.result(false,null,"url is error");
           return;
        }
        if (threadPoolUtils == null){
            threadPoolUtils = new ThreadPoolUtils(2,1);
        }
        // The fetch runs off the calling thread, so the callback below arrives on a pool thread.
        threadPoolUtils.execute(new Runnable() {
            final String url = tempurl;
            @Override
            public void run() {
                // Stays null until at least one chapter link is accepted, so a page with a title
                // and cover but no usable chapters still reports failure.
                DownLoadBean downLoadBean = null;
                try {
                    Document doc = Jsoup.connect(url).get();
                    Element body=doc.body();
                    Element ulZj = UrlTool.instance().EClass(body,"chapters");
                    Elements liZjs = UrlTool.instance().ETagS(ulZj,"li");
                    Element imgEle = UrlTool.instance().EClass(body,"img-responsive");
                    Element h1Ele = UrlTool.instance().EClass(body,"widget-title");
                    // Both start empty rather than null. The title is only read when the cover
                    // image element exists, so a missing cover also leaves the name empty.
                    String mangaName = "";
                    String mangaIcon = "";
                    if (imgEle!=null){
                        String src =imgEle.attr("src");// 获取图片地址
                        if (h1Ele!=null){
                            mangaName= h1Ele.text();// 获取漫画名称
                        }
                        src= src.replaceAll(" ","");
                        if (src!=null&&!(src.startsWith("http"))){
                            if (src.startsWith("//")){
                                src = "https:"+ src;
                            }
                        }
                        mangaIcon=src;
                        showLog("\n漫画名称： "+mangaName+"  \n 网址： "+url+"  \n图片"+src);
                    }else{
                        showLog("\n漫画名称： ele is null ");
                    }
                    ArrayList<DirectoryBean> listzhang = null;
                    if (liZjs!=null&&liZjs.size()>0){
                        for (Element li:liZjs){
                            Element contentEle = UrlTool.instance().EClass(li,"chapter-title-rtl");
                            Element aEle=UrlTool.instance().ETag(contentEle,"a");
                            if (aEle!=null){
                                String uremp = aEle.attr("href"); // 获取网址
                                String zhangname =aEle.text(); // 获取名称

                                // A relative link is resolved against the fetched page; a missing
                                // or empty href stays "" and is skipped.
                                if (uremp!=null&&!uremp.isEmpty()&&!(uremp.startsWith("http"))){
                                    uremp=aEle.absUrl("href");
                                }

                                // Only absolute http or https links become chapters; an href that
                                // absUrl cannot resolve becomes "" and fails this test.
                                if (uremp!=null&&uremp.startsWith("http")){

                                    if (downLoadBean == null){
                                        downLoadBean=new DownLoadBean();
                                    }

                                    if (listzhang==null){
                                        listzhang=new ArrayList<DirectoryBean>();
                                    }

                                    // Each chapter bean also carries the series name, cover and
                                    // series page link; getIconFormURL later reads only its url.
                                    DirectoryBean directoryBean=new DirectoryBean();
                                    directoryBean.setManganame(mangaName);
                                    directoryBean.setUrl(uremp);
                                    directoryBean.setMangaIcon(mangaIcon);
                                    directoryBean.setName(zhangname);
                                    directoryBean.setMangaurl(url);
                                    listzhang.add(directoryBean);

                                    showLog("\n章节名称： "+zhangname+"  章节 网址： "+uremp);
                                }
                            }
                        }
                    }else{
                        showLog("\n章节名称：   章节 网址：  null  ");
                    }

                    // These setters only run once a chapter was found, so the directory is then
                    // non-null and holds the chapters in document order.
                    if (downLoadBean!=null){
                        downLoadBean.setName(mangaName);// 获取名称
                    }

                    if (downLoadBean!=null){
                        downLoadBean.setUrl(url);// 获取原网址
                    }

                    if (downLoadBean!=null){
                        downLoadBean.setIcon(mangaIcon);// 获取图片地址
                    }
                    if (downLoadBean!=null){
                        downLoadBean.setBaseURL(UrlTool.instance().getDomain(url));
                    }
                    if (downLoadBean!=null){
                        downLoadBean.setDirectory(listzhang);
                    }

                }catch (Exception exception){
                    // Network and parse errors are swallowed here. An error before any chapter is
                    // accepted leaves downLoadBean null, so the finally block reports failure.
                    exception.printStackTrace();
                }finally {
                    // On failure the result is a new empty Object, not null, with the message
                    // "error"; success passes the bean with "success".
                    if (downLoadBean==null){
                        if (callBackObject != null)callBackObject.result(false,new Object(),"error");
                    }else{
                        if (callBackObject != null)callBackObject.result(true,downLoadBean,"success");
                    }
                }
            }
        });

    }


    @Override
    public List<DirectoryBean> getList(String name, String url, String icon, Element body,String baseUrl) {
        return null;
    }

    /**
     * Collects the page images of one chapter. A null bean is answered at once with failure and an
     * empty message. Otherwise the chapter page is fetched on the pool, and each later outcome
     * carries the chapter url as the third argument.
     */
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
                    showLog(" 图片：进入下载");
                    Document doc=  Jsoup.connect(url).get();// 获取 html 文档
                    Element bodyElement=doc.body();  // 获取 body 标签
                    // Images are searched only inside the element with id "all"; if none are found
                    // the result is failure.
                    Element vungdocEle = UrlTool.instance().Eid(bodyElement,"all");  // 获取容器标签
                    Elements imgsEles = UrlTool.instance().ETagS(vungdocEle,"img");
                    if (imgsEles==null||imgsEles.size()==0){
                        if (callback!= null)callback.result(false,null,url);
                    }else{
                        java.util.List<ImageBean> imagel = null;
                        for (Element item:imgsEles){
                            Element contentEle = UrlTool.instance().ETag(item,"img");  // 当前元素
                            if (contentEle!=null){
                                // A missing data-src yields an empty string, and such an img is
                                // skipped.
                                String uremp = contentEle.attr("data-src"); // 获取网址
                                if (uremp!=null&&!uremp.isEmpty()){
                                    uremp=uremp.replaceAll(" ","");
                                    if (uremp.startsWith("//")){
                                        uremp = "https:"+uremp;
                                    }
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setUrl(UrlTool.replaceAllBlank(uremp));
                                    // The file name comes from the cleaned link, and images keep
                                    // the document order of their img tags.
                                    imageBean.setName(UrlTool.getImageNameFramUrl(uremp));
                                    if (imagel==null){
                                        imagel= new ArrayList<ImageBean>();
                                    }
                                    imagel.add(imageBean);
                                }
                            }
                        }

                        // imagel stays null unless at least one img had a data-src, so a page
                        // whose images all lack it reports failure rather than an empty list.
                        if (imagel==null){
                            if (callback!= null)callback.result(false,null,url);
                        }else{
                            if (callback!= null)callback.result(true,imagel,url);
                        }
                    }
                }catch (Exception exception){
                    if (callback!= null)callback.result(false,null,url);
                }
            }
        });

    }


    /**
     * Discards every message, so the log calls in this class produce no output.
     */
    private void showLog(String message){
    }

}
