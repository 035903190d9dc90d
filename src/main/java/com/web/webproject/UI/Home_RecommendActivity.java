/*
 * Builds the home screen: one list of rows (homeDatas) shared with Adapter_start and laid out on a
 * 12-span grid. It holds local downloads, favourites, a "you may like" recommendation section or,
 * as a fallback, two lists of links. getData starts a load: it bumps request, clears the rows and
 * calls checkPage, which either asks the server about the user state (getUserData) or fetches
 * recommendation pages straight away through getSimilarData and dealWithData; getMangaData and
 * getFavoriteManga then insert their sections near the top. Replies are dropped once request has
 * moved on, and loadingState keeps page loads from overlapping. The first recommendation page and
 * the favourites are cached through UrlCacheControler and shown again at start-up by getCacheData,
 * after which useCache makes the next fresh first-page reply be skipped.
 */
package com.web.webproject.UI;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.web.mdbrowser.R;
import com.web.webproject.ATest.RecyclerViewSpacesItemDecoration;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.Bean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.Bean.TitleBean;
import com.web.webproject.Bean.UrlBeann;
import com.web.webproject.Bean.UrlCacheControler;
import com.web.webproject.Bean.UrlCacheData;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.adapter.Adapter_start;
import com.web.webproject.eventbus.MessageWrap;
import com.web.webproject.utils.HomeHelp;
import com.web.webproject.utils.Los;
import com.web.webproject.utils.UpdataApkTool;
import com.xuexiang.xutil.system.PermissionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class Home_RecommendActivity extends BaseActivity implements View.OnClickListener, IHomeView{

    /**
     * When true, checkPage goes through the permission, local-download and user-state checks; when
     * false it loads recommendation pages directly.
     */
    boolean isClosedefaultRecommend = true;

    /**
     * True while a page load is in flight; checkPage returns at once while it is set.
     */
    boolean loadingState = false;
    /**
     * Counts the lists getData starts. A reply is dealt with only while its list is the one shown,
     * so replies for a page type left before they came are dropped.
     */
    int request;
    /**
     * Also the cache key under which the first recommendation page is stored and read back.
     */
    String TAG = "Home_RecommendActivity";
    /**
     * Cache key for the raw favourites reply.
     */
    String TAG_favority = "Home_favority";
    /**
     * The same list object is handed to Adapter_start, which shows a header at position 0 and row
     * i at position i+1, so every change here needs a matching notify call on the adapter.
     */
    List<Bean> homeDatas = new ArrayList<>();
    protected RecyclerView rvStart;
    protected TextView tvStartTitle;
    private Adapter_start adapter;
    /**
     * Last page number requested; checkPage increments it before loading, so the first load after
     * getData asks for page 1.
     */
    int page = 0;

    /**
     * Holds whichever cached text getCacheData read last; both cache entries pass through it.
     */
    String cacheString = "";

    /**
     * Set when a cached first page has been shown, so the next fresh page-1 reply is dropped
     * instead of adding the same rows twice.
     */
    boolean useCache = false;
    /**
     * Lets getIndexInfo append the link sections only once; onPageTypeChangeListener and the
     * refresh event set it again.
     */
    boolean isloadIndex = true;

    /**
     * Scroll-to-top button, made visible from page 2 on.
     */
    private View btnTop;

    String message = "";


    Helper_Manga helperManga;
    /**
     * Local downloads last shown; getMangaData compares new results against it by size.
     */
    List<DownLoadBean> localManga;


    String LOG_TAG = "onKeyDown";
    private ScoreDialog scoreDialog;
    private ControlHelper controlHelper;
    /**
     * Taken from a fresh page-1 reply and sent with the following page requests; getData resets it
     * to null so page 1 goes out without it.
     */
    String extraString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_star_new);
        // Paired with the unregister in onDestroy, so onHand receives refresh events for as long
        // as the activity lives.
        EventBus.getDefault().register(this);
        controlHelper = new ControlHelper(this);


        SharedPreferences sharedPreferences = getSharedPreferences("app", MODE_PRIVATE);
        boolean isFirst = sharedPreferences.getBoolean("isfirst", true);
        if (isFirst) {
            // The flag is cleared before the guide opens, so the automatic guide appears on the
            // first start only.
            sharedPreferences.edit().putBoolean("isfirst", false).apply();
            howToUse(true);
        }

        Los.e(" 刷新数据  000");
        // getData runs before initRecycle, so its adapter notify calls are skipped and the adapter
        // later starts from homeDatas as already filled; getCacheData then appends cached rows
        // after the local download rows getData put in.
        initView();
        getData();
        initRecycle();
        getCacheData();
        ImmersionBar.with(this).titleBar(tvStartTitle).init();
        checkUpdate();

        // The close button is reused as a help button that opens the guide without the first-run
        // flag.
        baseClose.setImageResource(R.mipmap.wenhao64);
        baseClose.setPadding(30, 30, 30, 30);
         baseClose.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                howToUse(false);
             }
         });

        // Runs after initRecycle, so the adapter exists and its header receives the page type.
        setChangeView();
        showCheckPageBtn();
    }

    /**
     * Both flags are reset so the new page type can start a load at once and may show the link
     * lists again; showLoading is undone by whichever reply next clears loadingState.
     */
    @Override
    public void onPageTypeChangeListener(String typePage) {
        super.onPageTypeChangeListener(typePage);
        loadingState = false;
        isloadIndex = true;
        setChangeView();
        showLoading();
        getData();
    }

    /**
     * Passes the page type to the adapter and redraws its header row at position 0; does nothing
     * before initRecycle has made the adapter.
     */
    void setChangeView() {
        if(adapter != null){
            adapter.setMessage(CURRENTPAGETYPE);
        }
        if (adapter != null){
            adapter.notifyItemChanged(0);
        }
        Los.e(" 页面切换:  "+CURRENTPAGETYPE);
    }


    public void getData() {
        // page is reset to 0 so the checkPage call below starts again at page 1, with no earlier
        // extraString.
        page = 0;
        extraString = null;
        // Raising request makes every callback started under the previous number ignore its reply.
        request++;
        // Cleared here as well because checkPage returns early while loadingState is set and would
        // then skip its own clear.
        homeDatas.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }


        // checkPage only starts requests, so getMangaData adds its download rows at index 0
        // straight away and the favourites arrive later.
        checkPage();
        getMangaData();
        getFavoriteManga();
    }

    /**
     * Code 1 from the server leads to recommendations for the current page; any other code, or a
     * failed request, falls back to the link lists through loadData.
     */
    public void getUserData(){
        Los.e(" 获取用户 状态");
        final int sent = request;
        NetWorkTool.instant().checkUserState(CURRENTPAGETYPE,new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                if (sent != request) return;
                Los.e(" 用户 状态"+result);
                ResultBuild<String> stringResultBuild = new ResultBuild<>();

                ResultBuild.Result<String> userState = stringResultBuild.fromJson(result, new ResultBuild.getData<String>() {
                    @Override
                    public String getData(String result) {
                        return "data";
                    }
                });

                // Only getCode is read from the parsed result here.
                if(userState.getCode() == 1){
                    getSimilarData(page);
                }else{
                    loadData();
                }

            }

            @Override
            public void onError(Throwable error) {
                if (sent != request) return;
                loadData();
            }
        });
    }

    /**
     * Handles only replies for the current load and ignores an empty body; on code 200 it caches
     * the raw text and rebuilds the favourites section, so a reply without data removes the
     * section. Parse errors are swallowed and leave the rows as they are.
     */
    private void getFavoriteManga() {
        final int sent = request;
        NetWorkTool.instant().getCollect(CURRENTPAGETYPE,new IUpdateHttpService.Callback() {
                    @Override
                    public void onSuccess(String doc) {
                        if (sent != request) return;
                        try {

                            if (TextUtils.isEmpty(doc)) {
                                return;
                            }

                            Los.e(" 添加标题 onSuccess");
                            //直接解析
                            ResultBuild<List<ResultBean>> build = new ResultBuild<>();
                            ResultBuild.Result<List<ResultBean>> result = build.fromJson(doc, new ResultBuild.getData<List<ResultBean>>() {
                                @Override
                                public List<ResultBean> getData(String result) {
                                    // Bodies shorter than three characters, such as "[]", give
                                    // null data instead of an empty list.
                                    if (result != null && result.length() >= 3) {
                                        Type type = new TypeToken<List<ResultBean>>() {
                                        }.getType();
                                        return new Gson().fromJson(result, type);
                                    }
                                    return null;
                                }
                            });

                            if (result.getCode() == 200) {

                                UrlCacheData urlCacheData = new UrlCacheData();
                                urlCacheData.setTag(TAG_favority);
                                urlCacheData.setResult(doc);
                                UrlCacheControler.single().updata(urlCacheData);
                                setFavorite(result.getData());
                            } else {
                                Los.e(" 最喜欢： " + result.getCode() + "  " + result.getMsg());
                            }
                        } catch (Exception e) {


                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Los.e(" Favorite error:" + error.getLocalizedMessage());
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void getCacheData() {
        UrlCacheData data = UrlCacheControler.single().getByTAG(TAG);
        // An empty cached page (stored when the link lists were shown) is not dealt with.
        if (data != null && !TextUtils.isEmpty(data.getResult())) {
            // dealWithData with isCache true also sets useCache, so the first fresh page reply for
            // this load is skipped.
            cacheString = data.getResult();
            dealWithData(cacheString, true);
        }

        // 最喜欢标签
        UrlCacheData cacheFavoriteData = UrlCacheControler.single().getByTAG(TAG_favority);
        // Cached favourites are applied only when they hold at least one entry; cacheString ends
        // up holding this text rather than the page cache.
        if (cacheFavoriteData != null) {
            cacheString = cacheFavoriteData.getResult();
            if (cacheString != null) {
                ResultBuild.Result<List<ResultBean>> result =
                        new ResultBuild<List<ResultBean>>().fromJson(cacheString, new ResultBuild.getData<List<ResultBean>>() {
                            @Override
                            public List<ResultBean> getData(String result) {
                                if (result != null && result.length() >= 3) {
                                    Type type = new TypeToken<List<ResultBean>>() {
                                    }.getType();
                                    return new Gson().fromJson(result, type);
                                }
                                return null;
                            }
                        });
                if (result.getCode() == 200 && result.getData() != null && result.getData().size() > 0) {
                    setFavorite(result.getData());
                }

            }

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Fallback used whenever no recommendations can be shown: it appends the link sections.
     */
    public void loadData() {
            Log.e("加载","  非推荐内容");
            getIndexInfo();
    }

    public void checkPage() {
        Log.e("加载","用户数据 "+loadingState);
        // loadingState blocks overlapping loads from loadMore. It is cleared by getIndexInfo, by
        // each getSimilarData reply for the list shown, by a page-type change and by the refresh
        // event.
        if (loadingState) {
            return;
        }
        // page is raised before branching, so every path below loads the new page number.
        page++;
        // From page 2 on the scroll-to-top button appears; page 1 starts from an empty list.
        if (page > 1) {
            btnTop.setVisibility(View.VISIBLE);
        } else {
            homeDatas.clear();
        }
        loadingState = true;
        if (isClosedefaultRecommend) {
            // On the Manga page with storage permission, existing local downloads skip the
            // user-state check and go straight to recommendations; every other case asks the
            // server first. PermissionWrite may open the permission prompt and returns false
            // meanwhile.
            if (PermissionWrite()) {
                if(CURRENTPAGETYPE.equals("Manga")){
                    if (helperManga == null) {
                        helperManga = new Helper_Manga();
                    }
                    // 判断是否有本地漫画
                    List<DownLoadBean> localMangas = helperManga.getLocalManga();
                    if (localMangas ==null || localMangas.size() == 0) {
                        // 没有本地漫画 调用首页数据
                        getUserData();

                    } else {
                        getSimilarData(page);
                    }
                }else{
                    getUserData();
                }
            } else {
                getUserData();
            }

        } else {
            getSimilarData(page);
        }

    }


    /**
     * Runs on the main thread; "refreshHome" resets both flags and reloads like a page-type
     * change, but without showLoading or a header update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHand(MessageWrap messageWrap) {
        // 刷新
        if (messageWrap.message.equals("refreshHome")) {
            isloadIndex = true;
            loadingState = false;
            isloadIndex =  true;
            getData();
        }

    }

    /**
     * The reply is dealt with only for the current load; success or failure always hides loading
     * and clears loadingState so loadMore can fetch again.
     */
    private void getSimilarData(final int pageNum) {
        Los.e(" 用户","  加载 for you ");
        final int sent = request;
        NetWorkTool.instant().getHomeData(CURRENTPAGETYPE,pageNum,extraString,new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String doc) {
                if (sent != request) return;
                hideLoading();
                loadingState = false;
                try {
                    if (TextUtils.isEmpty(doc)) {
                        return;
                    }

                    // The cached page 1 is already on screen, so the fresh one is dropped once;
                    // clearing useCache lets later pages append normally.
                    if (page == 1 && useCache) {
                        useCache = false;
                        Los.e("已经加载缓存数据 不需要更新");
                        return;
                    }
                    dealWithData(doc,false);

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable error) {
                if (sent != request) return;
                hideLoading();
                loadingState = false;
                // Falls back to the link lists only when the list is empty; local download rows
                // count as content and block the fallback.
                if (homeDatas.size() == 0) {
                    Log.e("加载","  非推荐内容  1");
                    loadData();

                }
                Los.e(" Favorite error:" + error.getLocalizedMessage());

            }
        });
    }

    /**
     * Returns the index in homeDatas of the first title named you_may_like, or -1; callers use it
     * to add that title only once and to place favourites just above it.
     */
    int getForYouPosition(){
        if(homeDatas.size() == 0){
            return -1;
        }else{
            for(int i =0;i<homeDatas.size();i++){
                Bean bean = homeDatas.get(i);
                if(bean instanceof TitleBean){
                    if(((TitleBean) bean).getName().equals(getString(R.string.you_may_like))){
                        Los.e("  标题    position "+i);
                        return i;
                    }
                }
            }
            return -1;
        }
    }


    /**
     * 处理推荐数据
     *
     * @param doc
     */
    public void dealWithData(String doc, boolean isCache) {
        Log.e("加载用户","  加载foryou  n内容   " + CURRENTPAGETYPE);

        //直接解析
        ResultBuild<List<ResultBean>> build = new ResultBuild<>();
        ResultBuild.Result<List<ResultBean>> result = build.fromJson(doc, new ResultBuild.getData<List<ResultBean>>() {
            @Override
            public List<ResultBean> getData(String doc) {
                if (doc != null && doc.length() >= 3) {
                    try {
                        Type type = new TypeToken<List<ResultBean>>() {
                        }.getType();
                        return new Gson().fromJson(doc, type);
                    } catch (Exception e) {

                    }
                }


                return null;
            }
        });

        // A parsed, non-empty list is shown; otherwise the link lists are loaded, but only when
        // nothing else is in the list.
        if (result.getCode() == 200 && result.getData() != null && result.getData().size() > 0) {

            // A fresh reply clears the flag, so only a cached page arms the skip in
            // getSimilarData.
            if (isCache) {
                useCache = true;
            } else {
                useCache = false;
            }


            try {
                // The adapter's row count before: the header and the rows, or none for an empty list.
                int start = homeDatas.isEmpty() ? 0 : homeDatas.size() + 1;
                // The section title is added with the first page only; later pages append below
                // it.
                if(getForYouPosition() == -1){
                    homeDatas.add(new TitleBean(getString(R.string.you_may_like)));
                }
                homeDatas.addAll(result.getData());
                if (adapter != null) {
                    // Example: with 4 rows and no title, start is 5; the title plus 10 results
                    // make 15 rows, so 11 positions from 5 are reported as inserted.
                    adapter.notifyItemRangeInserted(start, homeDatas.size() + 1 - start);
                }

                // Only a fresh first page keeps extraString and is stored under TAG for
                // getCacheData on the next start.
                if (!isCache && page == 1 && CURRENTPAGETYPE == "Manga") {
                    extraString = result.getExtraString();
                    // 缓存首页内容
                    UrlCacheData urlCacheData = new UrlCacheData();
                    urlCacheData.setTag(TAG);
                    urlCacheData.setResult(doc);
                    UrlCacheControler.single().updata(urlCacheData);
                }

            } catch (Exception e) {
                Los.Exc(e);
            }

        } else {
            if(homeDatas.size() == 0){
                Log.e("加载","  非推荐内容  3");
                loadData();
            }

        }

    }

    /**
     * 设置最喜欢 的内容
     *
     * @param resultBeans
     */
    public void setFavorite(List<ResultBean> resultBeans) {
        try {
            // Old favourites are removed first: the section title (tagged with the myFavorite
            // text) and every row tagged favoritydata.
            if(homeDatas != null){
                ArrayList<Bean> delete = null;
                for(int i =0;i<homeDatas.size();i++){
                    Bean bean = homeDatas.get(i);
                    if(bean.getTag() != null && (bean.getTag().equals(getString(R.string.myFavorite)) || bean.getTag().equals("favoritydata"))){
                        if(delete == null){
                            delete = new ArrayList<>();
                        }
                        delete.add(bean);
                    }
                }

                if(delete != null){
                    for(Bean x: delete){
                        homeDatas.remove(x);
                    }
                }
            }

            // An empty or null result just redraws the list with the section gone.
            if (resultBeans == null || resultBeans.size() == 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            String title = getString(R.string.myFavorite);
            TitleBean titleBean = new TitleBean(title, true);
            titleBean.setTag(title);
            Los.e(" 添加标题 ");
            // The section goes right above the "you may like" title, or at the very top when there
            // is none.
            int position = getForYouPosition();
            if(position ==-1){
                position = 0;
            }

            // Each insert at the same index pushes earlier ones down, so the order reverses, and
            // blank ResultBeans pad the section to three cells; example: two favourites a and b
            // end up as title, b, a, blank.
            if(resultBeans.size()>=3){
                homeDatas.add(position, resultBeans.get(0).setTag("favoritydata"));
                homeDatas.add(position,resultBeans.get(1).setTag("favoritydata"));
                homeDatas.add(position,resultBeans.get(2).setTag("favoritydata"));
            }else if(resultBeans.size() == 2){
                homeDatas.add(position, new ResultBean().setTag("favoritydata"));
                homeDatas.add(position, resultBeans.get(0).setTag("favoritydata"));
                homeDatas.add(position, resultBeans.get(1).setTag("favoritydata"));
            }else if(resultBeans.size() == 1){
                homeDatas.add(position, new ResultBean().setTag("favoritydata"));
                homeDatas.add(position, new ResultBean().setTag("favoritydata"));
                homeDatas.add(position, resultBeans.get(0).setTag("favoritydata"));
            }

            // The title is inserted last at the same index, so it sits above the three cells.
            homeDatas.add(position, titleBean);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    private void getMangaData() {

        // The Anime page shows no local downloads.
        if(CURRENTPAGETYPE.equals("Anime")){
            return;
        }
        // Without storage permission no local rows are read; the call may also open the permission
        // prompt.
        if (!PermissionWrite()) {
            String message = " 本地漫画 无权限";
            Los.e(message);
            return;
        }


        if (helperManga == null) {
            helperManga = new Helper_Manga();
        }
        List<DownLoadBean> data = helperManga.getLocalManga();

        // First call keeps whatever the helper returned; later calls clear on empty, replace on a
        // size change and keep the earlier list when the size matches.
        if(localManga == null){
            localManga = data;
        }else{

            if(data == null || data.size() ==0){
                localManga.clear();
            }else if(data.size() != localManga.size()){
                localManga = data;
            }

            // 移除
            if(homeDatas != null){
                ArrayList<Bean> delete = null;
                for(int i =0;i<homeDatas.size();i++){
                    Bean bean = homeDatas.get(i);
                    if(bean instanceof DownLoadBean){
                        if(delete == null){
                            delete = new ArrayList<>();
                        }
                        delete.add(bean);
                    }
                    if(bean.getTag() != null && bean.getTag().equals("download")){
                        if(delete == null){
                            delete = new ArrayList<>();
                        }
                        delete.add(bean);
                    }
                }

                if(delete != null){
                    for(Bean x: delete){
                        homeDatas.remove(x);
                    }
                }
            }


        }

        // Same three-cell layout as favourites: three or more give m2, m1, m0; two give m0, m1,
        // blank; one gives m0, blank, blank.
        if (localManga != null && localManga.size() > 0) {
            if(localManga.size() >= 3){
                homeDatas.add(0, localManga.get(0));
                homeDatas.add(0,localManga.get(1));
                homeDatas.add(0,localManga.get(2));
            }else if(localManga.size() == 2){
                homeDatas.add(0, new DownLoadBean());
                homeDatas.addAll(0, localManga);
            }else if(localManga.size() == 1){
                homeDatas.add(0, new DownLoadBean());
                homeDatas.add(0, new DownLoadBean());
                homeDatas.addAll(0, localManga);
            }

            TitleBean titleBean = new TitleBean(getString(R.string.mydownlaod),true);
            titleBean.setTag("download");

            // Added last at index 0, so the download section always sits at the top of the list.
            homeDatas.add(0, titleBean);
        }

        Los.e(" 本地漫画   加载本地漫画");
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }




    public void getIndexInfo() {
        Log.e("用户","替代getIndexInfo  "+isloadIndex);
        // Adds the forum-link section and then the download-site section, each with its title,
        // only once until isloadIndex is set again.
        if (isloadIndex) {
            isloadIndex = false;

            HomeHelp help = new HomeHelp();

            List<UrlBeann> downloadUrlBeans = help.getDownUrl();
            List<UrlBeann> indexUrlBean = help.getForumsList();


            homeDatas.add(new TitleBean(getString(R.string.title_manganes)));
            homeDatas.addAll(indexUrlBean);

            homeDatas.add(new TitleBean(getString(R.string.title_download)));
            homeDatas.addAll(downloadUrlBeans);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // On page 1 an empty string replaces the cached recommendation page, so the next start
            // shows no stale recommendations.
            if (page == 1 && CURRENTPAGETYPE == "Manga") {
                // 缓存首页内容
                UrlCacheData urlCacheData = new UrlCacheData();
                urlCacheData.setTag(TAG);
                urlCacheData.setResult("");
                UrlCacheControler.single().updata(urlCacheData);

            }
        }
        // Reached even when nothing was added, so a later loadMore is not left blocked by
        // loadingState.
        hideLoading();
        loadingState = false;

    }

    void howToUse(boolean isFirst){
        PageControl.getInstance().toHowToUse(this,isFirst);
    }

    private void initRecycle() {
        // Twelve spans let rows mix widths: a span of 12 fills a row, 4 fits three cells and 3
        // fits four cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 12);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the adapter's header and takes the full width.
                if (position == 0) {
                    return 12;
                }

                // Positions past the last data row also take the full width.
                if (homeDatas.size() < position) {
                    return 12;
                }
                // position - 1 maps the adapter position back to homeDatas: titles fill a row,
                // downloads and favourites sit three to a row, links four to a row.
                if (homeDatas.get(position - 1) instanceof TitleBean) {
                    return 12;
                } else if (homeDatas.get(position - 1) instanceof DownLoadBean) {
                    return 4;
                } else if (homeDatas.get(position - 1) instanceof UrlBeann) {
                    return 3;
                } else if (homeDatas.get(position - 1) instanceof ResultBean) {
                    return 4;
                } else {
                    return 1;
                }
            }
        });
        rvStart.setLayoutManager(gridLayoutManager);
        HashMap<String, Integer> hashMap = new HashMap<>();
        hashMap.put("top_decoration", 10);
        hashMap.put("bottom_decoration", 10);
        hashMap.put("left_decoration", 10);
        hashMap.put("right_decoration", 10);
        rvStart.addItemDecoration(new RecyclerViewSpacesItemDecoration(hashMap));
        // The adapter keeps the homeDatas object and helperManga as it is at this moment.
        adapter = new Adapter_start(homeDatas, helperManga,this);
        rvStart.setAdapter(adapter);
        adapter.setCallBack(new Adapter_start.CallBack() {

            @Override
            public void clickDownLoad(DownLoadBean bean) {
                ReportUtils.getInstance().click(Home_RecommendActivity.this,"Home_我的下载",bean.getName());
                LocalContentActivity.comeIn(Home_RecommendActivity.this, bean.getUrl());
            }

            @Override
            public void clickMore(TitleBean bean) {
                String tabName =  bean.getName();
                ReportUtils.getInstance().click(Home_RecommendActivity.this,"Home_More",tabName );
                // Only the favourites and downloads titles lead to a page; other titles do
                // nothing.
                if(tabName.equals(getString(R.string.myFavorite))){
                    PageControl.getInstance().toFavoritePage(Home_RecommendActivity.this);
                }else if(tabName.equals(getString(R.string.mydownlaod))){
                    PageControl.getInstance().toDownLoadPage(Home_RecommendActivity.this);
                }

            }

            @Override
            public void clickIndex(UrlBeann urlBeann) {
                ReportUtils.getInstance().click(Home_RecommendActivity.this,"Home_标签",urlBeann.getName());
                PageControl.getInstance().toWebActivity(Home_RecommendActivity.this,urlBeann.getUrl());
            }

            @Override
            public void clickFavorite(ResultBean bean) {
                Log.e("item 详情", bean.toString());

                    // 最喜欢 标签点击
                if(bean.getTag() != null && bean.getTag().equals("favoritydata")){
                    ReportUtils.getInstance().click(Home_RecommendActivity.this,"Home_收藏",bean.getName());

                    PageControl.getInstance().toWebActivity(Home_RecommendActivity.this, bean.getUrl());
                }else{
                    ReportUtils.getInstance().click(Home_RecommendActivity.this,"Home_推荐",bean.getName());
                    toWebView(bean.getName());
                }



            }

            @Override
            public void clickSearch() {
                PageControl.getInstance().toSearch(Home_RecommendActivity.this,"");
            }

            @Override
            public void clickHowToUser() {
                howToUse(false);
            }

            @Override
            public void loadMore() {
                // Next page request; checkPage ignores it while a load is still running.
                checkPage();
            }
        });

    }

    private void initView() {
        rvStart = (RecyclerView) findViewById(R.id.rv_start);
        tvStartTitle = (TextView) findViewById(R.id.tv_start_title);
        btnTop = findViewById(R.id.btn_top);
        btnTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rvStart.scrollToPosition(0);
            }
        });
    }

    /**
     * Opens the search screen with the text as its query, the same as toSearch.
     */
    public void toWebView(String message) {
        PageControl.getInstance().toSearch(this,message);
    }
    public void toSearch(String key) {
        PageControl.getInstance().toSearch(this,key);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Returns true when write permission is held; otherwise it starts the permission request and
     * returns false at once, and the empty callbacks do not restart any load after the user
     * answers.
     */
    public boolean PermissionWrite() {


        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }else{
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {

                }

                @Override
                public void onDenied() {

                }
            }).request();
            return false;
        }

    }


    void  checkUpdate(){
        UpdataApkTool.getInstance().checkAPK(Home_RecommendActivity.this);
    }
    /**
     * super is not called, so back shows the score dialog (created on first use, then reused)
     * instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (scoreDialog == null) {
            scoreDialog = new ScoreDialog(this);
        }
        scoreDialog.show();
        Log.i(LOG_TAG, "onBackPressed");

    }


}
