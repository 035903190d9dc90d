/*
 * Launch screen that decides on start where to go, and otherwise hosts a search box, two grids of
 * site links and a menu of buttons. onCreate sets the global page type, closes itself when the
 * intent only brought an existing task to the front, and checks write-storage permission. With
 * permission held, getMangaData reads the locally downloaded manga. If any exist, it sets user
 * state 1, reports their URLs until a shared-preference flag is saved, then goes home; otherwise
 * setUserState goes home. Without permission, the request callback goes home whether the request
 * is granted or denied.
 */
package com.web.webproject;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.web.mdbrowser.R;
import com.web.webproject.Bean.AutoBean;
import com.web.webproject.Bean.AutoListBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.UrlBeann;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.ControlTool.ShareUtil;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Network.OKHttpUpdateHttpService;
import com.web.webproject.Tools.Tools;
import com.web.webproject.UI.Activity_History;
import com.web.webproject.UI.HelpActivity;
import com.web.webproject.UI.HowToUseActivity;
import com.web.webproject.UI.PageControl;
import com.web.webproject.view.CommonAdapter;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.system.PermissionUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 开始任务
 */
public class StartActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View fields assigned by id in initView; they stay null until initView has run.
     */
    protected RoundedImageView btnFacebook;
    protected RoundedImageView btnReddit;
    protected TextView btnDiscord;
    protected AutoCompleteTextView etSearch;
    protected ImageButton ibtnClear;
    protected TextView tvSearch;
    protected GridView gvDownlaod;
    protected GridView gvForums;
    protected RelativeLayout bgControl;
    protected LinearLayout btnControl;
    protected TextView myDownLoad;
    protected TextView btnBookmarks, btnRateUs, btnHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_start);
        // Set before the early finish below, so the global page type is updated even when this
        // instance closes at once.
        APPAplication.app.CURRENTPAGETYPE = "Manga";
        // The bitwise AND is non-zero only when the system delivered the intent to bring an
        // already running task forward, so this extra start screen finishes instead of sitting
        // over it.
        if((getIntent().getFlags()&Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0){
            finish();
            return;
        }
         // PermissionWrite returns false when it has to ask; the request callback then leads home,
         // so getMangaData runs here only when permission was already granted.
         if (PermissionWrite()) {
             getMangaData();
         }
    }


    /**
     * 直接跳转首页
     */
    void toHome(){
        // Finishing after navigating removes this screen from the back stack, so Back from home
        // does not return here.
        PageControl.getInstance().toHome(this);
        finish();
    }

    /**
     * Creates the helper lazily, reads the local downloads, and picks a branch: a non-empty list
     * sets user state 1 and goes home, while a null or empty list goes through setUserState.
     */
    private void getMangaData(){
        if(PermissionWrite()){
            if(helperManga==null){
                helperManga=new Helper_Manga();
            }
            List<DownLoadBean> data = helperManga.getLocalManga();
            if(mangaCount(data)){
                APPAplication.app.setUserState(1);
                // The "reportDownlaod" flag is written with commit only after the loop, and the
                // async reports do not affect it, so every download is reported once per run until
                // the flag is stored, whatever the server replies.
                if(!getSharePre().getBoolean("reportDownlaod",false)){
                    for(DownLoadBean bean:data){
                        reportManga(bean.getUrl());
                    }
                    getSharePre().edit().putBoolean("reportDownlaod",true).commit();
                }
                toHome();
            }else {
                setUserState();
            }

        }else {
            setUserState();
        }
    }
    /**
     * Reads the global user state and ends at toHome for either value.
     */
    public void setUserState(){
        if(!APPAplication.app.getUserState()){
            toHome();

        }else {
            toHome();
        }
    }
    /**
     * Created on the first getMangaData call and reused after that.
     */
    private Helper_Manga helperManga;
    /**
     * 检查漫画的List
     * @return 是否有漫画下载
     */
    private boolean mangaCount(List<DownLoadBean> manga){

        // A null list and an empty list both count as no downloads; for example, an empty list
        // returns false and getMangaData falls through to setUserState.
        if(manga!=null&&manga.size()>0){
            return true;
        }
        return false;
    }
    /**
     * 上报已下载的漫画
     */
    public  void reportManga (String mangaUrl){
        // Fire-and-forget report: both callbacks ignore the outcome, so a failed report is not
        // retried and does not hold up navigation.
        NetWorkTool.instant().reportDownLoadManga(mangaUrl, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String jsonString) {

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; an id not listed here does nothing. Web destinations all go
        // through PageControl.toWebActivity with a URL, the typed keyword or an empty string.
        if (v.getId() == R.id.btn_facebook) {
            PageControl.getInstance().toWebActivity(this,"");
        } else if (v.getId() == R.id.btn_reddit) {
            PageControl.getInstance().toWebActivity(this,"https://www.reddit.com/r/ExampleApp/");
        } else if (v.getId() == R.id.btn_discord) {
            PageControl.getInstance().toWebActivity(this,"https://mangadex.org/title/24563/dragon-ball-sd");
        } else if (v.getId() == R.id.ibtn_clear) {
            // Clearing fires afterTextChanged, which calls getData with "", and getData returns
            // before sending any request.
            etSearch.setText("");
        } else if (v.getId() == R.id.tv_search) {
            search();

        } else if (v.getId() == R.id.myDownLoad) {
            // myDownLoad never reads its View argument, so null is accepted.
            myDownLoad(null);

        } else if (v.getId() == R.id.btn_bookmarks) {
            openBookMarks(0);
        } else if (v.getId() == R.id.btn_rateus) {
            Tools.launchAppDetail(this);
        } else if (v.getId() == R.id.btn_help) {
          help(null);
        }
    }

    /**
     * Initial list handed to the adapter in setAdapter; while it is null the dropdown has zero
     * rows.
     */
    List<AutoBean> data = null;
    /**
     * The success callback in getData writes to this adapter, and the watcher that calls getData
     * is registered only in setAdapter, after the adapter is created.
     */
    AutoAdapter adapter = null;

    /**
     * 当搜索类别改变时 数据自动查询联想词库
     *
     * @param Query 条件
     */
    void getData(String Query) {
        // An empty query sends nothing. For example, "" after a clear returns here.
        if (TextUtils.isEmpty(Query)) {
            return;
        }
        // The body carries a single "query" field, posted asynchronously.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("query", Query);
        new OKHttpUpdateHttpService().asyncPost("https://browser-app.example/index/keywordsearch/index", hashMap, new IUpdateHttpService.Callback() {

            @Override
            public void onSuccess(String jsonString) {
                Los.e("数据 success ", "dsaf");
                // An empty reply, or a reply with no suggestions list, returns here, so the
                // suggestions already shown stay in place.
                if (TextUtils.isEmpty(jsonString))
                    return;
                AutoListBean autoListBean = new Gson().fromJson(jsonString, AutoListBean.class);
                if (autoListBean == null || autoListBean.getSuggestions() == null) {
                    return;
                }
                Los.e("数据 success ", autoListBean.getSuggestions().size()+"  个数  ");
                // Replaces the adapter's rows and redraws the dropdown.
                adapter.setData(autoListBean.getSuggestions());
            }

            @Override
            public void onError(Throwable throwable) {
                // Failures are only logged; the previous suggestions remain.
                Los.e("数据 success ", throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Binds the suggestion adapter and registers the watcher; every text change, including a
     * setText call from code, issues a query.
     */
    void setAdapter() {
        adapter = new AutoAdapter();
        adapter.setData(data);
        etSearch.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit sends its own request with no delay between them; replies may arrive
                // in any order, and whichever arrives last fills the list.
                getData(s.toString());
            }
        });


    }

    void search() {
        // The raw text, possibly empty, is passed on unchanged.
        String keyword = etSearch.getText().toString();
        PageControl.getInstance().toWebActivity(this,keyword);
    }

    /**
     * Binds the views and routes the clicks of the buttons to this activity's onClick; etSearch,
     * both grids and btnControl get no listener here.
     */
    private void initView() {
        btnFacebook = (RoundedImageView) findViewById(R.id.btn_facebook);
        btnFacebook.setOnClickListener(this);
        btnReddit = (RoundedImageView) findViewById(R.id.btn_reddit);
        btnReddit.setOnClickListener(this);
        btnDiscord = (TextView) findViewById(R.id.btn_discord);
        btnDiscord.setOnClickListener(this);
        etSearch = (AutoCompleteTextView) findViewById(R.id.et_search);
        ibtnClear = (ImageButton) findViewById(R.id.ibtn_clear);
        ibtnClear.setOnClickListener(this);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        gvDownlaod = (GridView) findViewById(R.id.gv_downlaod);
        gvForums = (GridView) findViewById(R.id.gv_forums);
        //菜单
        bgControl = (RelativeLayout) findViewById(R.id.bg_control);
        btnControl = (LinearLayout) findViewById(R.id.btn_control);
        // A tap on the overlay hides it, closing the menu that openController shows.
        bgControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgControl.setVisibility(View.GONE);
            }
        });
        myDownLoad = (TextView) findViewById(R.id.myDownLoad);
        myDownLoad.setOnClickListener(this);
        //功能按钮
        btnBookmarks = (TextView) findViewById(R.id.btn_bookmarks);
        btnBookmarks.setOnClickListener(this);
        btnRateUs = (TextView) findViewById(R.id.btn_rateus);
        btnRateUs.setOnClickListener(this);
        btnHelp = (TextView) findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(this);

    }
    /**
     * Starts a download of one fixed page; the result is only logged.
     */
    void download(){
        DownLoadUtils.instance().startDownLoad(this, "https://manganelo.com/manga/kw919698", new CallBack_Object() {
            @Override
            public void result(boolean success, Object result, String baseUrl) {
                Los.e(" 下载结果; ", success+"    "+baseUrl+"   "+result);
            }
        });
    }

    /**
     * 得到图片的宽高
     *
     * @return
     */
    int getImageWidth() {
        // Decodes bounds only, then shows the height and width in a toast; the method returns 1
        // whatever the measured size.
        long s = System.currentTimeMillis();
        String path = "/storage/emulated/0/download/manga/92b3f0e4dd943013da9b1e9098f0138c/Chapter1/6.jpg";
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile allocates no pixels and fills only outWidth and
        // outHeight; these are -1 if the file cannot be decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ToastUtils.toast("高    " + options.outHeight + "  宽  " + options.outWidth + "    ");

        return 1;
    }

    //填充下载列表
    private ArrayList<UrlBeann> downLoadList, forumsList;
    /**
     * Adapter for the download grid; it holds downLoadList, so grid positions match list indices.
     */
    private CommonAdapter<UrlBeann> downLoadAdapter;

    /**
     * Builds two fixed lists of name, URL and icon entries and binds each list to its grid with
     * the same item layout. Each item click opens the URL at the clicked position in the web
     * screen.
     */
    void setGVData() {
        downLoadList = new ArrayList<>();
        downLoadList.add(new UrlBeann("FzMovies", "https://fzmovies.net/", R.mipmap.fzmovies));
        downLoadList.add(new UrlBeann("NetNaija", "https://www.thenetnaija.com/", R.mipmap.netnaija));
        downLoadList.add(new UrlBeann("9jaflaver", "https://9jaflaver.com/", R.mipmap.jalaver9));
        downLoadList.add(new UrlBeann("TvShows4Mobile", "http://tvshows4mobile.com/s", R.mipmap.tvshows));
        downLoadList.add(new UrlBeann("Naijiapals", "http://www.naijapals.com/", R.mipmap.naijapals));
        downLoadList.add(new UrlBeann("ToxicWap", "http://toxicwap.com/", R.mipmap.toxicwap));

        forumsList = new ArrayList<>();
        forumsList.add(new UrlBeann("HoneyAnime", "https://honeysanime.com", R.mipmap.honeysanime));
        forumsList.add(new UrlBeann("AnimeHelper News Network", "https://animenewsnetwork.com", R.mipmap.animenewsnetwork));
        forumsList.add(new UrlBeann("AnimeHelper Planet", "https://anime-planet.com", R.mipmap.animeplanet));
        forumsList.add(new UrlBeann("My AnimeHelper List", "http://myanimelist.net", R.mipmap.myanimelist));
        forumsList.add(new UrlBeann("Mangaupdates", "http://mangaupdates.com", R.mipmap.mangaupdates));
        forumsList.add(new UrlBeann("Mangahelpers", "http://mangahelpers.com", R.mipmap.mangahelpers));
        forumsList.add(new UrlBeann("Funimation", "http://funimation.com", R.mipmap.funimation));
        forumsList.add(new UrlBeann("Exmanga", "http://www.exmanga.com", R.mipmap.exmanga));
        // Each cell shows the entry's name and its icon resource.
        downLoadAdapter = new CommonAdapter<UrlBeann>(this, downLoadList, R.layout.item_lv_url) {
            @Override
            protected void onBindData(@NonNull ViewHolder holder, @NonNull UrlBeann item, int position, ViewGroup parent) {
                RoundedImageView roundedImageView = holder.find(R.id.item_riv_icon);
                TextView tvName = holder.find(R.id.item_tv_name);
                tvName.setText(item.getName());
                roundedImageView.setImageResource(item.getIcon());

            }
        };
        CommonAdapter<UrlBeann> forumsAdapter = new CommonAdapter<UrlBeann>(this, forumsList, R.layout.item_lv_url) {
            @Override
            protected void onBindData(@NonNull ViewHolder holder, @NonNull UrlBeann item, int position, ViewGroup parent) {
                RoundedImageView roundedImageView = holder.find(R.id.item_riv_icon);
                TextView tvName = holder.find(R.id.item_tv_name);
                tvName.setText(item.getName());
                roundedImageView.setImageResource(item.getIcon());
            }
        };
        gvDownlaod.setAdapter(downLoadAdapter);
        gvForums.setAdapter(forumsAdapter);
        gvForums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes forumsList, the same list given to forumsAdapter, so the
                // clicked cell and the opened URL match.
                PageControl.getInstance().toWebActivity(StartActivity.this, forumsList.get(position).getUrl());
            }
        });
        gvDownlaod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // As with the forums grid, the position indexes the list this grid's adapter was built
            // from.
            PageControl.getInstance().toWebActivity(StartActivity.this, downLoadList.get(position).getUrl());
            }
        });
    }

    /**
     * 搜索提示部分
     */
    class AutoAdapter extends BaseAdapter implements Filterable {
        /**
         * Separate from the outer data field; while null, getCount returns 0.
         */
        List<AutoBean> data = null;

        /**
         * Swaps in the new list and notifies, so the dropdown redraws with the new rows.
         */
        public void setData(List<AutoBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up here; getView and the row click read data directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView item;
            // A fresh padded TextView is built only when there is no recycled view; a recycled
            // view is reused as a TextView.
            if (convertView == null) {
                item = new TextView(parent.getContext());
                item.setPadding(35, 15, 35, 15);
            } else {
                item = (TextView) convertView;
            }
            // 复用的视图也要绑定当前位置
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check covers a click that lands after a shorter list has replaced
                    // data. The opened address is getBaseUrl followed by getData, and clearing the
                    // box then triggers a getData call with "", which returns at once.
                    if (data != null && data.size() > position) {
                        AutoBean bean = data.get(position);
                        PageControl.getInstance().toWebActivity(StartActivity.this,bean.getBaseUrl()+bean.getData());
                        etSearch.setText("");
                    }
                }
            });
            // A position past the end of data leaves the row's old text in place.
            if (data != null && data.size() > position) {
                item.setText(data.get(position).getValue());
            }
            return item;
        }

        @Override
        public Filter getFilter() {
            // performFiltering returns null and publishResults does nothing, so the widget's
            // filtering never changes the rows; they change only through setData.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    return null;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {

                }
            };
        }



    }


    /**
     * Opens the downloads page only when permission is held. Otherwise the request callback goes
     * home, which finishes this screen.
     */
    public void myDownLoad(View view) {
        if(PermissionWrite()){
            PageControl.getInstance().toDownLoadPage(this);
        }
    }

    /**
     * type 0 书签  1 检阅历史
     */
    public void openBookMarks(int type) {
        // One history screen serves both types; only the "type" extra differs.
        Intent intent=new Intent(this, Activity_History.class);
        intent.putExtra("type",type);
        startActivity(intent);

    }

    /**
     * The View argument is unused, which is why onClick passes null.
     */
    public void help(View view) {
        startActivity(new Intent(this, HelpActivity.class));
    }

    public void share(View view) {
        //分享
        new ShareUtil(this).shareUrl(null, null, "https://www.google.com/", "mangadog", " ");
    }

    /**
     * Toggles the menu overlay; the overlay's own click listener hides it as well.
     */
    public void openController(View view) {
        if (bgControl.getVisibility() == View.VISIBLE) {
            bgControl.setVisibility(View.GONE);
        } else {
            bgControl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true at once when permission is granted. Otherwise it starts an async request and
     * returns false; both onGranted and onDenied call toHome, which finishes this activity.
     */
    public boolean PermissionWrite() {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    toHome();
                }

                @Override
                public void onDenied() {
                    toHome();
                }
            }).request();

            return false;
        }

        return true;
    }
    /**
     * Opens the how-to screen; the View argument is unused.
     */
    public void studyDownLoad(View view) {
        startActivity(new Intent(this, HowToUseActivity.class));
    }
}
