/*
 * Scrapes manga pages from the mangazuki.online site with Jsoup and hands results back through
 * CallBack_Object. DownLoadFromURL first trims the URL with getURL, then fetches the page on a
 * background pool. It turns each wp-manga-chapter link into a DirectoryBean, adds the title and
 * the cover found by getMangaIcon, and reports a DownLoadBean. getIconFormURL takes one of those
 * chapter entries and fetches the images in its page-break blocks as ImageBean items. Both methods
 * share one lazily created thread pool on the singleton, and callbacks for fetched pages run on a
 * pool thread.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Tools.J;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga_zuki_DownLoad implements ImangaParsing  {

    /**
     * Created by whichever download method runs first, so the constructor arguments of that first
     * call are the ones kept for the singleton's lifetime.
     */
    private ThreadPoolUtils threadPoolUtils ;
    private static Manga_zuki_DownLoad manga_zuki_downLoad;
    private String TAG ="下载 zuki ";
    private boolean isJava = true;
    private Manga_zuki_DownLoad(){

    }

    /**
     * Creates the single instance on the first call; later callers share it, together with its
     * thread pool.
     */
    public static Manga_zuki_DownLoad getInstanse(){
        if (manga_zuki_downLoad ==null)manga_zuki_downLoad = new Manga_zuki_DownLoad();
        return manga_zuki_downLoad;
    }

    /**
     * Returns -1 when the URL is null, does not start with http or is not under the mangas path.
     * Otherwise it takes the part after that path, removes the space characters given in the two
     * literals and drops one trailing slash. The result is 1 when that part still contains a
     * slash, and 0 when it is shorter than two characters or has no slash. For example
     * ".../mangas/abc/" reduces to "abc" and returns 0, while ".../mangas/abc/chapter-1/" reduces
     * to "abc/chapter-1" and returns 1.
     */
    public static int iszukiUrl(String url){
        if (url !=null &&  url.startsWith("http")&& url.contains("mangazuki.online/mangas/")){
            url = url.replaceAll(" ","");
            url = url.replaceAll(" ","");
            url = url.substring(url.indexOf("mangazuki.online/mangas/")+"mangazuki.online/mangas/".length(),url.length());
            if (url.endsWith("/")) url = url.substring(0,url.length()-1);
            if (url.length() < 2) return 0;
            if (url.contains("/"))return 1;//详情
            return 0;//首页
        }
        return -1;
    }

    /**
     * Runs one listing download for a sample title page, with a callback that ignores the result.
     */
    public static void main(String[] args){
        DirectoryBean bean= new DirectoryBean();
        String path ="https://mangazuki.online/mangas/the-portal-of-wonderland/";
        bean.setUrl(path);
        getInstanse().DownLoadFromURL(bean.getUrl(), "", new CallBack_Object() {
            @Override
            public void result(boolean success, Object downLoadBean, String msg) {
            }
        });
    }

    /**
     * Only http strings are trimmed: everything before the index that UrlTool.getCharacterPosition
     * returns for "/" with count 5 is kept. Null, empty or non-http input, or a non-positive
     * index, passes through unchanged.
     */
    public String getURL(String url){
        if (url ==null || url.isEmpty()) return url;
        if (url.startsWith("http")){
            int index = UrlTool.getCharacterPosition(url,"/",5);
            if (index >0) url = url.substring(0,index);
        }
        return url;
    }

    @Override
    public void DownLoadFromURL(String url1, String SourceCode, final CallBack_Object callBack) {
        // Validation happens on the caller's thread, so an empty URL is reported synchronously,
        // before any pool is created.
        final String url = getURL(url1);
        if (url == null || url.isEmpty()){
            if (callBack !=null)callBack.result(false,null,"url is error");
            return;
        }
        if (threadPoolUtils == null)threadPoolUtils = new ThreadPoolUtils(2,1);
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                String urlt = url;
                DownLoadBean downLoadBean =null;
                try {
                    Document doc_child = Jsoup.connect(url).get();
                    final Element mainPage = doc_child.body();
                    // Each element with class wp-manga-chapter is expected to hold one chapter
                    // link; entries without an a tag are skipped below.
                    Elements list = UrlTool.instance().EClassS(mainPage,"wp-manga-chapter");
                    ArrayList<DirectoryBean> chapterList = null;
                    String icon = getMangaIcon(mainPage);
                    // The title stored in the bean and in every chapter entry is derived from the
                    // trimmed URL, not from page text.
                    String name = UrlTool.getImageNameFramUrl(urlt);
                    // A null selection leaves downLoadBean unassigned, so the finally block
                    // reports failure.
                    if (list == null){
                        showLog("  个数为： null");

                    }else {
                        downLoadBean = new DownLoadBean();
                        for (final Element chapEle : list) {
                            Element a = UrlTool.instance().ETag(chapEle,"a");
                            if (a != null) {
                                String href = a.attr("href");
                                // chapterList stays null when no chapter has a link, so the bean's
                                // directory can be null rather than an empty list.
                                if (chapterList == null) chapterList = new ArrayList<>();
                                DirectoryBean directoryBean = new DirectoryBean();
                                directoryBean.setManganame(name);
                                directoryBean.setUrl(href);
                                directoryBean.setMangaIcon(icon);
                                directoryBean.setName(a.text());
                                directoryBean.setMangaurl(urlt);
                                chapterList.add(directoryBean);
                            }
                        }
                        downLoadBean.setName(name);
                        downLoadBean.setUrl(urlt);
                        downLoadBean.setIcon(icon);
                        downLoadBean.setBaseURL(UrlTool.instance().getDomain(urlt));
                        downLoadBean.setDirectory(chapterList);
                    }
                    showLog("  名称 ： "+downLoadBean.getName()+"\n url： "+downLoadBean.getUrl()+"\n  icon ： "+downLoadBean.getIcon()+" \n  章节个数："+downLoadBean.getDirectory().size());
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The outcome depends only on whether downLoadBean was assigned, not on
                    // whether the try block completed, and the callback is invoked once per run
                    // either way.
                    if (downLoadBean == null) {
                        if (callBack !=null)callBack.result(false,new Object(),"error");
                        J.p("失败: ");
                    }
                    else  {
                        if (callBack !=null)callBack.result(true,downLoadBean,"success");
                        J.p("成功: ");
                    }
                }
            }
        });

    }

    /**
     * Reads the cover from the img inside the summary_image block's link. The srcset attribute is
     * split on single spaces and the first token beginning with http is returned. For a srcset of
     * "A 110w, B 193w" the tokens are A, "110w,", B and "193w", and A is chosen if it starts with
     * http. Returns an empty string when no img is found or no token qualifies.
     */
    public String getMangaIcon(Element mainPage){
        Element Q_mm_img = UrlTool.instance().EClass(mainPage,"summary_image");
        Element a = UrlTool.instance().ETag(Q_mm_img,"a");
        Element img = UrlTool.instance().ETag(a,"img");
        if (img != null){
            String srcset = img.attr("srcset");
            String[] split = srcset.split(" ");
            if (split != null){
                for (String s : split){
                    if (s.startsWith("http")){
                        showLog("  \n 头像 ： "+s);
                        return s;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void getIconFormURL(final DirectoryBean directoryBean, final CallBack_Object callBack) {
        if (directoryBean == null){
            if (callBack !=null)callBack.result(false,null,"");
            return;
        }
        final String url = directoryBean.getUrl();
        // These pool arguments differ from DownLoadFromURL's and apply only if this method creates
        // the pool first.
        if (threadPoolUtils == null)threadPoolUtils = new ThreadPoolUtils(1,10);
        threadPoolUtils.addTask(new Runnable() {
            @Override
            public void run() {
                try {
                    showLog(" 图片：进入下载");
                    Document doc_child = Jsoup.connect(url).get();
                    final Element mainPage = doc_child.body();
                    // The class name is passed with its trailing space exactly as written; an
                    // empty or null selection ends the task with a failure callback.
                    Elements list = UrlTool.instance().EClassS(mainPage,"page-break ");
                    if (list == null || list.size() ==0){ if (callBack !=null)callBack.result(false,null,url);return;}
                    ArrayList<ImageBean> arrayList =null;
                    for (Element tmpE : list){
                        Element img = UrlTool.instance().ETag(tmpE,"img");
                        if (img != null){
                            String src = img.attr("src");
                            // Images with an empty src are skipped; the stored URL has blanks
                            // removed by UrlTool, while the name is derived from the raw src.
                            if (src !=null&&!src.isEmpty()){
                                showLog(" 图片："+src);
                                ImageBean imageBean = new ImageBean();
                                imageBean.setUrl(UrlTool.replaceAllBlank(src));
                                imageBean.setName(UrlTool.getImageNameFramUrl(src));
                                if (arrayList == null)arrayList = new ArrayList<>();
                                arrayList.add(imageBean);
                            }
                        }
                    }
                    // Every callback from this task, including the exception path, carries the
                    // page URL as its message, so the caller can tell which chapter a result
                    // belongs to.
                    if (arrayList == null){ if (callBack !=null)callBack.result(false,null,url);}
                    else {if (callBack !=null)callBack.result(true,arrayList,url);}
                } catch (Exception e) {
                    if (callBack !=null)callBack.result(false,null,url);
                }
            }
        });
    }

    @Override
    public List<DirectoryBean> getList(String mangaName, String mangaUrl, String icon, Element body, String baseURL) {
        return null;
    }
    /**
     * Prints without a newline, so callers put line breaks into the message themselves.
     */
    private void showLog(String msg){
        System.out.print(msg);
    }
}
