/*
 * Parses a manga's title page into a DownLoadBean that carries its name, cover image and chapter
 * list, and turns a chapter's API response into its page image URLs. DownLoadFromURL runs on a
 * lazily created pool and fetches the page with Jsoup when no HTML is supplied. It then calls
 * getMangaIcon and getList on the parsed body and reports once through the callback from the pool
 * thread. getIconFormURL sends an asynchronous API request for one chapter and hands the JSON to
 * getImageUrl, which builds the image list and reports it together with the chapter URL. Relative
 * paths are made absolute by prefixing the site root.
 */
package com.web.webproject.ControlTool.DownLoad.manga;

import android.text.TextUtils;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.OKHttpUpdateHttpService;
import com.web.webproject.Tools.J;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Manga_Dex_DownLoad implements ImangaParsing {
    private String  TAG = " DEX 漫画 下载";
    private static final Manga_Dex_DownLoad ourInstance = new Manga_Dex_DownLoad();
    /**
     * Worker pool shared by all DownLoadFromURL calls on the singleton, created on first use.
     */
    private ThreadPoolUtils threadPoolUtils;
    private Manga_Dex_DownLoad() {
    }

    public static Manga_Dex_DownLoad getInstance() {
        return ourInstance;
    }

    /**
     * 直接拿整个页面用核心解析html 获取三个数据
     */
    @Override
    public void DownLoadFromURL(final String url, String htmlResult,  final CallBack_Object callBackObject){
        Los.e(TAG,"开始处理数据 :"+url);
        if (threadPoolUtils == null){
            threadPoolUtils = new ThreadPoolUtils(2,1);
        }
        threadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                DownLoadBean downLoadBean = null;
                try
                {
                    org.jsoup.nodes.Document doc;
                    // Supplied HTML is parsed as is; only a null or empty string triggers a
                    // network fetch of the URL on the worker thread.
                    if(TextUtils.isEmpty(htmlResult))
                    {
                        doc = Jsoup.connect(url).get();
                    }
                    else
                    {
                        doc = Jsoup.parse(htmlResult);
                    }
                    Element body = doc.body();
                    Element container = null ;
                    {
                        // The title, cover and chapter rows are all looked up under the element
                        // with id content; the card mb-3 block holds the title heading and the
                        // cover image.
                        container = UrlTool.instance().Eid(body,"content");
                    }
                    Element card = UrlTool.instance().EClass(container,"card mb-3");
                    Element titleTag = UrlTool.instance().ETag(card,"h6");
                    //漫画名称
                    String manganame = null;
                    Element ma_nameElement1 = UrlTool.instance().EClass(titleTag,"mx-1");
                    // If the name element is absent, manganame stays null and the chapters are
                    // still built with a null manga name.
                    if (ma_nameElement1 != null)
                    {
                        manganame = ma_nameElement1.text();
                        Los.e(TAG,"漫画名称 : :"+manganame);
                    }
                    String icon = getMangaIcon(card);
                    List<DirectoryBean> list = getList(manganame,url,icon,body, "https://mangadex.org");
                    if (list == null || list.size()<=0)
                    {
                        Los.e(TAG,"目录为空 : : :空 ");
                        downLoadBean = null;
                    }
                    else
                    {
                        // Requests page data for the first chapter with a null callback, so its
                        // outcome is not reported to this method's caller.
                        getIconFormURL(list.get(0),null);
                        downLoadBean = new DownLoadBean();
                        downLoadBean.setBaseURL("https://mangadex.org");
                        downLoadBean.setIcon(icon);
                        downLoadBean.setName(manganame);
                        downLoadBean.setUrl(url);
                        downLoadBean.setDirectory(list);
                    }
                }
                catch (Exception e)
                {
                    // Any parsing or network exception leaves downLoadBean null, which the finally
                    // block reports as failure.
                    e.printStackTrace();
                }finally {
                    // Runs on every path, so a non-null callback fires once: either with the bean
                    // and success, or with false, a placeholder Object and error.
                    if (downLoadBean !=null){
                        if (callBackObject!= null)callBackObject.result(true,downLoadBean,"success");
                        J.p("成功: ");
                    }else {
                        if (callBackObject!= null)callBackObject.result(false,new Object(),"error");
                        J.p("失败: ");
                    }
                }
            }
        });
    }

    /**
     * 获取 图片地址
     * @param card
     * @return
     */
    private String getMangaIcon(Element card){
        if (card == null)return null;
        String icon = null;
        Elements ma_IconElement = card.select("img[src]");
        if (ma_IconElement!=null)
        {
            icon = ma_IconElement.attr("src");
            if (!TextUtils.isEmpty(icon))
            {
                if (!icon.startsWith("http"))
                {
                    icon = "https://mangadex.org" + icon;
                }
                if (icon.contains("?")){
                    icon = icon.substring(0,icon.indexOf("?"));
                }
            }
            Los.e(TAG,"图片地址 : :"+icon);
        }
        else
        {
            Los.e(TAG,"图片地址 : : :空 ");
        }
        return icon;
    }
    /**
     * 获取 目录列表
     * @return
     * @param mangaName
     * @param mangaUrl
     * @param icon
     * @param doc
     * @param baseURL
     */
    @Override
    public List<DirectoryBean> getList(String mangaName, String mangaUrl, String icon, Element doc, String baseURL)
    {
        // Walks each row no-gutters element inside the edit tab-content block and uses its first
        // a.text-truncate link as the chapter name and URL; relative hrefs get baseURL prefixed.
        Element chapelizer = UrlTool.instance().EClass(doc,"edit tab-content");
        Elements rows = UrlTool.instance().EClassS(chapelizer,"row no-gutters");
        List<DirectoryBean> list = null;
        if (rows !=null && rows.size()>0){
            for (Element chapter : rows) {
                Elements dex_a = chapter.select("a.text-truncate");
                if (dex_a != null && dex_a.size()>0){
                    Element aElement = dex_a.first();
                    String name = null;
                    String url = null;
                    if (aElement != null){
                        name = aElement.text();
                        url = aElement.attr("href");
                        if (!TextUtils.isEmpty(url) && !url.startsWith("http")){
                            url = baseURL + url;
                        }
                    }
                    // Rows missing either a name or a URL are skipped. The list is created on the
                    // first kept row, so a page with no chapters yields null rather than an empty
                    // list.
                    if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(url))){
                        DirectoryBean directoryBean = new DirectoryBean();
                        directoryBean.setMangaIcon(icon);
                        directoryBean.setManganame(mangaName);
                        directoryBean.setMangaurl(mangaUrl);
                        // The chapter ID is derived from the chapter URL and is later sent as the
                        // id parameter of the API request in getIconFormURL.
                        directoryBean.setDirectoryID(UrlTool.getImageNameFramUrl(url));
                        directoryBean.setName(name);
                        directoryBean.setUrl(url);
                        if (list == null){
                            list = new ArrayList<>();
                        }
                        list.add(directoryBean);
                    }
                }
            }
        }
        return list;
    }

    /**
     * 这是 获取 图片 地址的，有 api 只发了一次请求，
     * @param directoryBeanItem
     */
    @Override
    public void getIconFormURL(DirectoryBean directoryBeanItem,CallBack_Object callback) {
        String id = "";
        String url = null;
        // Without a bean or its chapter ID, no request is made and the callback gets false
        // immediately.
        if (directoryBeanItem == null || directoryBeanItem.getDirectoryID()==null){
            Los.e(TAG,"数据为空 ");
            if (callback!=null)callback.result(false,null,"");
            return;
        }else {
            url = directoryBeanItem.getUrl();
            id =directoryBeanItem.getDirectoryID();
        }
        Map<String,Object> parameter = new HashMap<>();
        parameter.put("id",id+"");
        parameter.put("type","chapter");
        // The request is asynchronous, so this method returns before any result arrives, and the
        // callback is invoked from the HTTP client's own callback.
        IUpdateHttpService iUpdateHttpService = new OKHttpUpdateHttpService();
        final String finalUrl = url;
        iUpdateHttpService.asyncGet("https://mangadex.org/api", parameter, new IUpdateHttpService.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result!=null){
                            // The chapter URL is captured so that getImageUrl can hand it back
                            // along with the image list.
                            getImageUrl(finalUrl,result,callback);
                        }else {
                            if (callback!=null)callback.result(false,null,"");
                            Los.e(TAG,"图片 错误    result is null");
                        }

                    }

                    @Override
                    public void onError(Throwable error) {
                        if (callback!=null)callback.result(false,null,"");
                        Los.e(TAG,"图片 错误 "+error.getLocalizedMessage());
                    }
                });
    }

    /**
     * 把拿到的数据进行截取
     * @param url
     * @param obj
     * @param callBack
     */
    public void getImageUrl(String url,String obj,CallBack_Object callBack){
        String hash = "";
        String server = "";
        JSONArray jsonArray = null;
        List<ImageBean> listImage = null;
        try {
            JSONObject jsonObj = new JSONObject(obj);
            hash = jsonObj.getString("hash");
            server = jsonObj.getString("server");
            // Proceeds unless both server and hash are empty. A missing hash, server or page_array
            // key throws from getString or getJSONArray and ends in the catch.
            if (!(TextUtils.isEmpty(server) && TextUtils.isEmpty(hash))){
                jsonArray = jsonObj.getJSONArray("page_array");
                for (int i = 0;i<jsonArray.length();i++){
                    // A non-string entry makes the cast throw, which ends the loop in the catch
                    // with only the pages collected so far.
                    String imgName = (String) jsonArray.get(i);
                    if (TextUtils.isEmpty(imgName))continue;
                    if (!server.startsWith("http")){
                        server ="https://mangadex.org"+server;
                    }
                    String imgUrl = server +hash +"/"+imgName;
                    if (imgUrl!=null){
                        ImageBean imageBean = new ImageBean();
                        imageBean.setUrl(imgUrl);
                        imageBean.setName(imgName);
                        if (listImage == null){
                            listImage = new ArrayList<>();
                        }
                        listImage.add(imageBean);
                    }
                }
            }else {
                listImage = null;
            }
        }catch (Exception e){
            Los.e(TAG,"错误    result "+obj+"     "+e.getLocalizedMessage());
        }
        // Success needs at least one image; either way the chapter URL is passed back as the third
        // argument.
        if (callBack !=null){
            if (listImage != null){
                callBack.result(true,listImage,url);
            }else {
                callBack.result(false,listImage,url);
            }
        }
    }
}
