/*
 * Builds the backend endpoint addresses and sends one asynchronous request for each app action.
 * Each action method starts from getBaseMap, which holds the device's user_id, and adds its own
 * keys. It then creates a new OKHttpUpdateHttpService and passes it the map, the address from the
 * matching URL getter and the caller's callback, so results come back only through that callback.
 * Most getters join the mutable static baseUrl with a fixed path. The version check and the
 * resource-state check use full addresses of their own, so changing baseUrl does not move them.
 */
package com.web.webproject.Network;

import android.content.Context;
import android.text.TextUtils;

import com.web.webproject.Tools.AppTools;
import com.xuexiang.xutil.app.AppUtils;

import java.util.HashMap;

public class NetWorkTool {
    /**
     * Eagerly created shared instance; the class has no state of its own, so every caller can
     * share it.
     */
    static NetWorkTool netWorkTool = new NetWorkTool();

    //域名
    public static String baseUrl = "https://backend.example";

    public static NetWorkTool instant() {
        return netWorkTool;
    }


    //查询名称
    public String getSearchUrl() {
        return baseUrl + "/api/browser/search";
    }

    //查询名称的提示
    public String getTipsUrl() {
        return baseUrl + "/api/browser/search/tips";
    }

    //取消收藏某资源
    public String getDelcollectUrl() {
        return baseUrl + "/api/browser/collect/del";
    }


    //获取收藏
    public String getCollectUrl() {
        return baseUrl + "/api/browser/collect";
    }


    //获取排行榜tgas
    public String getRankTagsUrl() {
        return baseUrl + "/api/browser/Tags/index";
    }


    //获取排行榜数据
    private String getRankMangasUrl() {
        return baseUrl + "/api/browser/Rankings/index";
    }


    //获取相似推荐
    public static String getSimilarUrl() {
        return baseUrl + "/api/browser/Recommend/search";
    }


    //查询是否是已收藏的
    public static String checkFavoriteState() {
        return baseUrl + "/api/browser/CollectQuery";
    }


    //收藏资源
    public static String getAddUrl() {
        return baseUrl + "/api/browser/collect/add";
    }


    //上报下载
    public static String getReportManga() {
        return baseUrl + "/api/browser/Download/add";
    }

    //获取版本信息
    private  String checkApkUrl() {
        // Full address rather than baseUrl + path, so reassigning baseUrl leaves the version check
        // on this host.
        return "https://backend.example/api/browser/Versionupdate";
    }


    //获取首页数据
    private String getHomeUrl() {
        return baseUrl + "/api/browser/Recommend/index";
    }




    //获取查询的数据
    public void GetSearch(String type ,String name, int page , IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        // Every request map starts with user_id, so the backend gets the device id alongside the
        // action's own keys.
        HashMap hashMap=getBaseMap();
        hashMap.put("keyword", name);
        // page is stored as a String here but as an Integer in getRankMangas and getHomeData; both
        // end up as the same text because the service calls toString on every value.
        hashMap.put("page", page+"");
        hashMap.put("type",type);

        httpService = new OKHttpUpdateHttpService();
        // The only action sent as POST; the others in this class use GET with the map as query
        // parameters.
        httpService.asyncPost(NetWorkTool.instant().getSearchUrl(), hashMap, callback);
    }






    //搜索提示
    public void GetTips(String type,String name, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("keyword", name);
        hashMap.put("type",type);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getTipsUrl(), hashMap, callback);
    }

    //取消收藏
    public void Delcollect(String type,String mangaUrl, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("comic_url", mangaUrl);
        hashMap.put("type",type);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getDelcollectUrl(), hashMap, callback);
    }


    //获取收藏动漫
    public void getCollect(String type,IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("type",type);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getCollectUrl(), hashMap, callback);
    }

    //获取排行榜tags
    public void getRankTags(String type,IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("type",type);

        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getRankTagsUrl(), hashMap, callback);
    }


    //获取排行榜数据
    public void getRankMangas( String type,String tags,String rank,int page, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        // Kept as an Integer; for example page 3 is sent as "3" after the service's toString
        // conversion.
        hashMap.put("page", page);
        hashMap.put("tags", tags);
        hashMap.put("rank", rank);
        hashMap.put("type",type);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getRankMangasUrl(), hashMap, callback);
    }




    //获取首页数据
    public void getHomeData(String type,int page,String idList, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("page", page);
        hashMap.put("type",type);
        // down_id is sent only when idList has text and is not "0", so "" and "0" both mean that
        // no ids are excluded.
        if (!TextUtils.isEmpty(idList) && !idList.equals("0")){
            hashMap.put("down_id",idList);
        }

        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getHomeUrl(), hashMap, callback);
    }


    //上报下载
    public void reportDownLoadManga(String mangaUrl, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("comic_url", mangaUrl);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getReportManga(), hashMap, callback);
    }



    //获取相似推荐数据
    public void getSimilar(String type,String cateid,int page,String idList, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("type",type);

        // keyword is left out entirely when cateid is null or empty, rather than being sent blank.
        if (!TextUtils.isEmpty(cateid)){
            hashMap.put("keyword", cateid);
        }

        if (!TextUtils.isEmpty(idList) && !idList.equals("0")){
            hashMap.put("down_id",idList);
        }
        hashMap.put("page", page+"");

        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getSimilarUrl(), hashMap, callback);
    }


    //检测是否是收藏状态
    public void checkMangaState(String mangaUrl, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("comic_url", mangaUrl);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().checkFavoriteState(), hashMap, callback);
    }

    //收藏资源
    public void AddCollect(String type,String mangaUrl, IUpdateHttpService.Callback callback) {
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("comic_url", mangaUrl);
        hashMap.put("type",type);
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().getAddUrl(), hashMap, callback);

    }


    //检测更新
    public void checkAPK(Context mActivity, IUpdateHttpService.Callback callback){
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        // The update check identifies the app by its display name taken from the installed
        // package.
        hashMap.put("app_name", AppUtils.getAppName());
        httpService = new OKHttpUpdateHttpService();
        httpService.asyncGet(NetWorkTool.instant().checkApkUrl(),hashMap,callback);
    }



    //检测资源状态
    public void checkUserState(String type , IUpdateHttpService.Callback callback){
        OKHttpUpdateHttpService httpService;
        HashMap hashMap=getBaseMap();
        hashMap.put("type",type);
        httpService = new OKHttpUpdateHttpService();
        // Address written out in full here, so it does not follow baseUrl.
        httpService.asyncGet("https://backend.example/api/browser/Collectstate/index",hashMap,callback);
    }


    /**
     * Raw HashMap of String keys to mixed value types. AppTools.getAndroidId reads through the
     * Context given to AppTools.setContext, so that must have been called before any request is
     * built.
     */
    public HashMap getBaseMap(){
        HashMap hashMap=new HashMap();
        hashMap.put("user_id", AppTools.getInstance().getAndroidId());
        return hashMap;
    }




}
