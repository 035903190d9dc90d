/*
 * Routes manga download requests to per-site handlers and manages the copy of a manga kept on
 * local storage. The site is read from the URL through MangaTypeUtils. startDownLoad,
 * downLoadWithManga and getIconFromDirectory each pick the matching handler. getIconFromDirectory
 * asks one handler for every chapter's image list and reports once all requests have answered.
 * saveMangaData writes a manga's data.json into a folder named by the MD5 of its URL, then fetches
 * the icon with downLoadImage and posts the result to the UI thread. Every folder hangs off
 * getManagerBaseDirectory.
 */
package com.web.webproject.ControlTool.DownLoad;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.CallBack.CallBack_String;
import com.web.webproject.ControlTool.DownLoad.manga.ImangaParsing;
import com.web.webproject.ControlTool.DownLoad.manga.MangaTypeUtils;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_Dex_DownLoad;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_WK_DownLoad;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_YoInfo_DownLoad;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_dog_Download;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_kakalot_DownLoad;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_komik_DownLoad;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_nelo_Download_new;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_ore_DownLoad;
import com.web.webproject.ControlTool.DownLoad.manga.Manga_zuki_DownLoad;
import com.web.webproject.ControlTool.File.FileUtils;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.Tools.J;
import com.web.webproject.UrlContest;
import com.web.webproject.utils.Los;
import com.web.webproject.utils.Utils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.common.logger.Logger;
import com.xuexiang.xutil.system.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shared through instance(); the private constructor keeps callers from making their own copies.
 */
public class DownLoadUtils {
    public static final String STATE_WAITING ="waiting";
    public static final String STATE_PAUSE ="pause";
    public static final String STATE_START ="start ";
    public static final String STATE_DOWNLOADING ="downloading";
    public static final String STATE_SUCCESS ="success";
    public static final String STATE_ERROR ="error";
    private  static DownLoadUtils instance;
    /**
     * basePath is empty, so its length is 0 and both base-directory methods take their first
     * branch, rooting paths in the FileUtils SDK directory.
     */
    private static final String basePath ="";
    /**
     * Created on the first main-thread image download and reused for every later one.
     */
    private ThreadPoolUtils imagePool;
    private DownLoadUtils(){}
    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static DownLoadUtils instance(){
        if (instance ==null){
            instance =new DownLoadUtils();
        }
        return instance;
    }

    /**
     * 获取  漫画网站类型
     * @param Url
     * @return
     */
    public int getURLState(String Url){
       return MangaTypeUtils.getInstance().getURLState(Url);
    }
    /**
     * 获取漫画网站 的收藏 URL
     * @param Url
     * @return
     */
    public  int getURLFavoriteState(String Url){
        return MangaTypeUtils.getInstance().getURLFavoriteState(Url);
    }
    /**
     * Classifies a chapter URL; getIconFromDirectory uses this rather than getURLState and stops
     * early on TYPE_NO.
     */
    protected int getURLTYPE(String Url){
        return MangaTypeUtils.getInstance().getURLTYPE(Url);
    }

    /**
     * 下载来自 漫画或者 章节漫画的URL或者 章节URL
     * @param Url
     * @param callBack
     */
    public void startDownLoad(Context context,final String Url, final CallBack_Object callBack){
        // The site type picks the handler. Every handler is given an empty string as page data, so
        // none gets prefetched page text by this route; context is not read here.
        switch (getURLState(Url)){
            case MangaTypeUtils.TYPE_MANGADOG:{
                Manga_dog_Download.instance().DownLoadFromURL(Url,"",callBack);

            }break;
            case MangaTypeUtils.TYPE_MANGANELO:{
                Manga_nelo_Download_new.getInstance().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_KAKALOT:{
                Manga_kakalot_DownLoad.getInstance().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_MANGA_DEX:{
                Manga_Dex_DownLoad.getInstance().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_MANGA_ZUKI:{
                Manga_zuki_DownLoad.getInstanse().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_MANGA_ORE:{
                Manga_ore_DownLoad.getInstanse().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_MANGA_KOMIK:{
                Manga_komik_DownLoad.getInstanse().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_MANGA_WK:{
                Manga_WK_DownLoad.getInstanse().DownLoadFromURL(Url,"",callBack);
            }break;
            case MangaTypeUtils.TYPE_MANGA_yoinfo:{
                Manga_YoInfo_DownLoad.getInstanse().DownLoadFromURL(Url,"",callBack);
            }break;
            // An unrecognised URL fails at once through the callback, which may be null here.
            default:{

                if (callBack!=null)
                    callBack.result(false, null, "error: 不支持下载的url  ");
            }break;
        }
    }
    public void downLoadWithManga(Context context,final String Url, final CallBack_Object callBack){


        // The page is fetched first, and its text goes to the handler together with the URL. Any
        // other site's URL goes the way startDownLoad sends it.
        UrlTool.instance().getStringFromURL(context,Url, new CallBack_String() {
            @Override
            public void result(boolean success, String data) {

                // The site is classified only after the fetch has returned, inside the fetch
                // callback.
                int state =getURLState(Url);
                if (success) {

                    switch (state) {
                        case MangaTypeUtils.TYPE_MANGADOG: {
                            Manga_dog_Download.instance().DownLoadFromURL(Url, data, callBack);

                        }
                        break;
                        default:
                            startDownLoad(context, Url, callBack);
                            break;

                    }
                }else {
                    callBack.result(false,null,"error:url 获取数据失败");
                }
            }
        });
    }
    /**
     * time is reset at the start of each getIconFromDirectory call; each call keeps its own answer
     * count and chapter list.
     */
    static long time;
    /**
     * 获取 目录 或者 漫画中 第一张图片的
     * @param chapters
     * @param callBack
     */
    public void getIconFromDirectory(List<DirectoryBean> chapters, final CallBack_Object callBack){
        // A null or empty list fails at once; the callback is the only way a result comes back.
        if (chapters ==null||chapters.size() ==0){
            if (callBack!=null)
                callBack.result(false,null,"error:Directory is null");
            return;
        }
     // Chapters are keyed by URL, so two chapters with the same URL collapse into the last one.
     // Completion is counted against map.size() rather than chapters.size(). Example: three
     // chapters, two sharing a URL, give a map of size 2, so the result fires after the second
     // answer.
     final Map<String,DirectoryBean> map =new HashMap<>();

        for (DirectoryBean bean:chapters){
            map.put(bean.getUrl(),bean);
        }
        time =System.currentTimeMillis();

        final List<DirectoryBean> directoryBeans =new ArrayList<>();
        // A one-element array lets the anonymous callbacks increment a counter that belongs to
        // this call.
        final int[] ImageResultNum ={0};
        ImangaParsing parsing =null;
        // Only the first chapter's URL picks the handler, so every chapter in the list is parsed
        // as that site.
        int type =getURLTYPE(chapters.get(0).getUrl());
        switch (type){
            case MangaTypeUtils.TYPE_NO: {

                if (callBack != null)
                    callBack.result(false, null, "error: Directory url is  Error");
                return;
            }
            case MangaTypeUtils.TYPE_MANGADOG: {

                parsing = Manga_dog_Download.instance();
            }
            break;
            case MangaTypeUtils.TYPE_MANGANELO: {

                parsing = Manga_nelo_Download_new.getInstance();
            }
            break;
            case MangaTypeUtils.TYPE_KAKALOT: {

                parsing = Manga_kakalot_DownLoad.getInstance();
            }
            break;
            case MangaTypeUtils.TYPE_MANGA_DEX: {

                parsing = Manga_Dex_DownLoad.getInstance();
            }
            break;
            case MangaTypeUtils.TYPE_MANGA_ZUKI: {

                parsing = Manga_zuki_DownLoad.getInstanse();
            }
            break;
            case MangaTypeUtils.TYPE_MANGA_ORE: {

                parsing = Manga_ore_DownLoad.getInstanse();
            }
            break;
            case MangaTypeUtils.TYPE_MANGA_KOMIK: {

                parsing = Manga_komik_DownLoad.getInstanse();
            }
            break;
            case MangaTypeUtils.TYPE_MANGA_WK: {

                parsing = Manga_WK_DownLoad.getInstanse();
            }
            break;
            case MangaTypeUtils.TYPE_MANGA_yoinfo: {

                parsing = Manga_YoInfo_DownLoad.getInstanse();
            }
            break;
            // For a type with no case here, parsing stays null and the method returns below
            // without calling the callback.
            default:
                break;

        }
        if (parsing ==null)
            return;
        Set<String> keys =map.keySet();
        for (final String key:keys){
            // Each answer must carry the chapter URL in message, because that URL is the key used
            // to find the bean again.
            parsing.getIconFormURL(map.get(key), new CallBack_Object() {
                @Override
                public void result(boolean success, Object object, String message) {
                    // Answers can arrive concurrently, so this call's counter and list are
                    // updated under its map's lock.
                    synchronized (map){
                        if (success){
                            // On success the object is taken as an image list with at least one
                            // element; the log line reads its first element.
                            List<ImageBean> list=(List<ImageBean>) object;
                            J.p(" 结果 "+ImageResultNum[0]+"  "+success+"   "+message+"    "+list.get(0).getUrl()+"  "+(System.currentTimeMillis()-time)+"  \n");

                            DirectoryBean directoryBean = map.get(message);
                            directoryBean.setImageList(list);
                            directoryBeans.add(directoryBean);
                        }else{
                            J.p(" 结果 "+ImageResultNum[0]+"  "+success+"   "+message+"    "+(System.currentTimeMillis()-time)+"  \n");
                        }


                        // Failed answers are counted as well, so the callback still fires when
                        // some chapters fail.
                        ImageResultNum[0]++;

                        // The final report is always success true, with a copy of the beans that
                        // got images, in the order their answers arrived. If every chapter failed,
                        // the copy is empty.
                        if (ImageResultNum[0] ==map.size()){
                            callBack.result(true,new ArrayList<>(directoryBeans),"success");
                        }
                    }
                }
            });
        }
    }
    /**
     * Returns without any callback when bean is null. Otherwise the JSON text is bean.toString()
     * and the folder is the manga's MD5 folder.
     */
    public void    saveMangaData(DownLoadBean bean, final CallBack_String callBack) {
        if (bean ==null)
            return;
        final String url =bean.getUrl();
        String data =bean.toString();
        final String Path;
        String icon =bean.getIcon();

        String message ="";
        if (TextUtils.isEmpty(url)||TextUtils.isEmpty(data)){
              message ="url or Json is null";
        }else{
                // Example: a URL whose MD5 is abc gives base/abc; Helper_Manga reads and deletes
                // that same folder.
                Path = getManagerBaseDirectory() + File.separator + Utils.md5(url);

               File file = FileUtils.instanc().creatFolder(Path);
                if (file !=null){
                    Logger.e(" 创建 文件夹成功");
                    boolean  result =saveMangaJson(Path,"data.json",data);
                    if (result) {
                        Logger.e(" 保存json 成功");
                        // Only an icon that passes UrlTool.checkURL is downloaded. Any other icon
                        // makes the save report false with "icon not is url", even though
                        // data.json has already been written.
                        if (UrlTool.checkURL(icon)) {
                            Logger.e(" 开始下载图片");
                            downLoadImage(icon, Path, new ImageDownLoadCallBack() {
                                @Override
                                public void onDownLoadSuccess(String imageUrl,File file) {
                                    Logger.e("  下载图片成功" + Thread.currentThread());

                                    // Icon success and icon failure both report true with the
                                    // folder path, so a failed icon does not fail the save.
                                    setResult(callBack, true,Path);
                                }

                                @Override
                                public void onDownLoadFailed(String imageUrl) {
                                    Logger.e("  下载图片失败" + Thread.currentThread());
                                    setResult(callBack, true,Path);
                                }
                            });
                            // Returning here keeps the failure report below from also being sent;
                            // the result comes later from the image callback.
                            return;
                        }else{
                            message ="icon not is url";
                        }
                    }else
                        message ="saveMangaJson is Error";
                }else
                    message ="creatFolder is Error";
        }
        Logger.e("  下载图片失败12");
        // Every failure path reaches this point with its own message and reports false.
        setResult(callBack, false, message);
    }

    /**
     * With basePath empty this gives the SDK directory joined with UrlContest.downLoadPath.
     */
    public String getManagerBaseDirectory() {
        if (basePath.length() <3)
        return FileUtils.instanc().getSDKDirectory() + File.separator + UrlContest.downLoadPath;
        else
            return  File.separator + UrlContest.downLoadPath;
    }
    /**
     * Built the same way as getManagerBaseDirectory, but ends with UrlContest.downLoadFilePath.
     */
    public String getFileDownBaseDirectory() {
        if (basePath.length() <3)
            return FileUtils.instanc().getSDKDirectory() + File.separator + UrlContest.downLoadFilePath;
        else
            return  File.separator + UrlContest.downLoadFilePath;
    }
    /**
     * A logging walk: for each subfolder it logs the name and either the data.json content or the
     * path where data.json was expected. It returns nothing.
     */
    public void  getMangaFolder(){
        File file =new File(getManagerBaseDirectory());
        if (file.exists()){
            String[] list =file.list();
            if (list ==null||list.length ==0)
                Logger.e("目录：   null ");
            else
                for (int i=0;i<list.length;i++){
                    String s =list[i];
                    File filepic =new File(getManagerBaseDirectory()+File.separator+s+File.separator+"data.json");
                    if (filepic.exists()){
                        Logger.e(" json filepic： "+FileUtils.instanc().readFile(filepic));
                    }else {
                        Logger.e(" json filepic： null +   path"+filepic.getAbsolutePath());
                    }
                    Logger.e(" 目录： " + s+Thread.currentThread());
                }
        }
    }

    /**
     * Delivers the result on the UI thread through XUtil, so callers may touch views. callBack
     * must be non-null, since it is called without a check.
     */
    private void setResult(final CallBack_String callBack,final boolean state,final String data){

        XUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callBack.result(state,data);
            }
        });
    }

    /**
     * Gives true only when the file is obtained and the write succeeds.
     */
    private boolean saveMangaJson(String Path,String jsonName,String data){

       File file =FileUtils.instanc().creatFile(Path,jsonName);
       if (file !=null&&FileUtils.instanc().save(file,data))

           return true;
        return false;
    }

    /**
     * An empty url or path fails at once through onDownLoadFailed.
     */
    public void downLoadImage(String url, String filePath,ImageDownLoadCallBack callBack){
        if (TextUtils.isEmpty(url)||TextUtils.isEmpty(filePath)){
            Los.e("图片下载 "," url 或者 path 为空 ");

            if (callBack !=null)
                callBack.onDownLoadFailed(url);
            return;
        }

        // The file name comes from the image URL, so one URL maps to one file within a folder.
        File  file=  FileUtils.instanc().newFile(filePath,UrlTool.getImageNameFramUrl(url));
        // An existing file of more than 15 bytes counts as already downloaded and is reported as
        // success without a fetch. Example: a 10-byte file is fetched again.
        if (FileUtils.instanc().isFileExists(file)&&file.length() >15){
            Logger.e("图片下载1  图片已经存在 ");
                if (callBack !=null)
                    callBack.onDownLoadSuccess(url,file);

            }else{
                   if (file !=null){
                       Logger.e("图片下载  下载" +file.getAbsolutePath());
                       // On the main thread the download goes to the one image pool. On any other
                       // thread it runs in the caller's thread, so the callback fires before this
                       // method returns.
                       if (isMainThread()) {
                           // The target file is created before the service that fills it is built.
                           FileUtils.instanc().creatFile(file);
                           DownLoadImageService downLoadImageService = new DownLoadImageService(url, file, callBack);
                           // Two arguments, 2 and 1, are passed to ThreadPoolUtils; the pool is
                           // kept in the field for later downloads.
                           if (imagePool == null)
                               imagePool = new ThreadPoolUtils(2, 1);
                           imagePool.execute(downLoadImageService);
                       }else{
                           FileUtils.instanc().creatFile(file);
                           DownLoadImageService downLoadImageService = new DownLoadImageService(url, file, callBack);

                           downLoadImageService.run();
                       }

                   }else{
                       Logger.e("图片下载  file is null ");
                       if (callBack !=null)
                           callBack.onDownLoadFailed(url);
                   }
    }
    }
    /**
     * myLooper() is null on a thread with no looper, so such a thread counts as not main.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }


    public void stopParsingUrl(){

    }
}
