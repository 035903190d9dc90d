/*
 * Builds a home screen whose single RecyclerView shows favourite links fetched over the network,
 * locally downloaded items and two fixed groups of link entries, each group headed by a TitleBean.
 * All sections live in the shared homeDatas list, which is handed to the adapter, so every loader
 * edits that list in place and then calls notifyDataSetChanged. onCreate binds views, fills the
 * list and only then builds the adapter, while onRestart reloads just the download and favourite
 * sections. A side panel, shown and hidden by openController, opens bookmarks, downloads, the app
 * detail page and help.
 */
package com.web.webproject.UI;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.Tools.Tools;
import com.web.webproject.adapter.Adapter_start;
import com.web.webproject.utils.HomeHelp;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.system.PermissionUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the four side-panel buttons registered in initView.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {


    protected RecyclerView rvStart;
    protected TextView tvStartTitle;

    protected TextView btnBookmarks;

    protected TextView btnRateus;

    protected TextView btnHelp;

    protected LinearLayout btnControl;
    /**
     * bgControl is the panel whose visibility openController toggles, and tapping it directly
     * hides it.
     */
    protected RelativeLayout bgControl;
    /**
     * Stays null until initRecycle runs after getData, so every loader checks it before notifying.
     */
    private Adapter_start adapter;

    /**
     * Created lazily by getMangaData only when write permission is granted, and passed to the
     * adapter as it is at initRecycle time, which may be null.
     */
    Helper_Manga helperManga;
    /**
     * Last download list seen, and getMangaData compares its size with a fresh read to decide
     * whether to rebuild the download section.
     */
    List<DownLoadBean> localManga;

    /**
     * Mixes TitleBean headers with DownLoadBean, ResultBean and UrlBeann cells, and the element
     * types drive the span sizes set in initRecycle.
     */
    List<Bean> homeDatas = new ArrayList<>();
    protected TextView userName;
    protected TextView collectPage;
    protected TextView myDownLoad;
    protected TextView sharePage;
    protected TextView refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_star_new);
        // A missing "isfirst" key counts as a first launch, and the flag is written false before
        // the guide opens, so the guide appears once per app data.
        SharedPreferences app = getSharedPreferences("app", MODE_PRIVATE);
        if (app.getBoolean("isfirst", true)) {
            app.edit().putBoolean("isfirst", false).apply();
            howToUse();
        }
        // Views must be bound before the data loads and before ImmersionBar uses tvStartTitle, and
        // the adapter is built after getData so it starts from the filled list.
        initView();
        getData();
        initRecycle();
        ImmersionBar.with(this).titleBar(tvStartTitle).init();
    }

    /**
     * Downloads are inserted at the front, the fixed sections are appended, and favourites arrive
     * later by callback and are inserted at index 0 above downloads.
     */
    private void getData() {
        getMangaData();
        getIndexInfo();
        getFavoriteManga();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getMangaData();
        getFavoriteManga();
    }

    /**
     * 获取收藏的漫画，如果有的话。
     */
    private void getFavoriteManga() {
        NetWorkTool.instant().getCollect(CURRENTPAGETYPE, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String s) {
                // An empty body leaves the current favourite section untouched.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                ResultBuild.Result<List<ResultBean>> result = new ResultBuild<List<ResultBean>>().fromJson(s, new ResultBuild.getData<List<ResultBean>>() {

                    @Override
                    public List<ResultBean> getData(String s) {
                        if (s == null) {
                            return null;
                        }
                        // Data strings shorter than three characters, such as "[]", yield null, so
                        // setFavorite only removes the old section.
                        if (s.length() < 3) {
                            return null;
                        }
                        Type type = new TypeToken<List<ResultBean>>() {
                        }.getType();

                        return new Gson().fromJson(s, type);

                    }
                });
                // Only code 200 rebuilds the section, and other codes are just logged.
                if (result.getCode() == 200) {
                    setFavorite(result.getData());
                } else {
                    Los.e(" 最喜欢： "+result.getCode() + "  " + result.getMsg());
                }

            }

            @Override
            public void onError(Throwable throwable) {
                Los.e(" Favorite error:" + throwable.getLocalizedMessage());
            }
        });
    }

    /**
     * Rebuilds the favourite section by removing the entries from the previous call, then, for a
     * non-empty list, inserting a header at index 0 followed by exactly three cells, and notifies
     * the adapter in both cases.
     */
    void setFavorite(List<ResultBean> list) {
        try {
            if (homeDatas != null) {
                ArrayList<Bean> toRemove = null;
                for (int i = 0; i < homeDatas.size(); i++) {
                    Bean bean = homeDatas.get(i);
                    if (bean instanceof ResultBean) {
                        toRemove.add(bean);
                    }

                    // The header from an earlier call carries the "Favorite" tag set below, which
                    // is how it is found again.
                    if (bean.getTag() != null && bean.getTag().equals("Favorite")) {
                        if (toRemove == null) {
                            toRemove = new ArrayList<>();
                        }
                        toRemove.add(bean);
                    }
                }
                if (toRemove != null) {
                    for (Bean bean : toRemove) {
                        homeDatas.remove(bean);
                    }
                }
            }

            // For a null or empty list the old section is gone and no header is added.
            if (list == null || list.size() == 0) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            TitleBean titleBean = new TitleBean(getString(R.string.myFavorite), true);
            titleBean.setTag("Favorite");

            Los.e(" 添加标题 ");
            homeDatas.add(0, titleBean);
            // Only the first three are shown, and each add(1, …) pushes the previous one down,
            // giving title, list[2], list[1], list[0].
            if (list.size() >= 3) {
                homeDatas.add(1, list.get(0));
                homeDatas.add(1, list.get(1));
                homeDatas.add(1, list.get(2));
            } else if (list.size() == 2) {
                homeDatas.add(1, new ResultBean());
                homeDatas.addAll(1, list);
            } else if (list.size() == 1) {
                homeDatas.add(1, new ResultBean());
                homeDatas.add(1, new ResultBean());
                homeDatas.addAll(1, list);
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Without write permission this only starts a permission request and shows no download section
     * until it is called again.
     */
    private void getMangaData() {
        if (PermissionWrite()) {
            if (helperManga == null) {
                helperManga = new Helper_Manga();
            }
            List<DownLoadBean> localManga = helperManga.getLocalManga();
            // First call just stores the list, since nothing has been inserted yet.
            if (this.localManga == null) {
                this.localManga = localManga;

            } else {
                // A non-empty read replaces the cache when its count differs, but an equal count
                // returns early, so with 4 cached and 4 read nothing changes, while 5 read
                // rebuilds the section.
                if (localManga != null && localManga.size() != 0) {
                    if (localManga.size() != this.localManga.size()) {
                        this.localManga = localManga;
                    } else if(localManga.size() == this.localManga.size()){
                        return;
                    }
                }else {
                    // An empty or null read clears the cache, so the section is removed and not
                    // added back.
                    this.localManga.clear();
                }


                /*移除之前的Bean*/
                if (homeDatas != null) {
                    ArrayList<Bean> toRemove = null;
                    for (int i = 0; i < homeDatas.size(); i++) {
                        Bean bean = homeDatas.get(i);
                        if (bean instanceof DownLoadBean) {
                            toRemove.add(bean);
                        }

                        if (bean.getTag() != null && bean.getTag().equals("download")) {
                            if (toRemove == null) {
                                toRemove = new ArrayList<>();
                            }
                            toRemove.add(bean);
                        }
                    }
                    if (toRemove != null) {
                        for (Bean bean : toRemove) {
                            homeDatas.remove(bean);
                        }
                    }
                }
            }

            if (this.localManga != null && this.localManga.size() > 0) {

                // Inserting each at index 0 reverses them to list[2], list[1], list[0], with the
                // header then placed above.
                if (this.localManga.size() >= 3) {
                    homeDatas.add(0, this.localManga.get(0));
                    homeDatas.add(0, this.localManga.get(1));
                    homeDatas.add(0, this.localManga.get(2));
                } else if (this.localManga.size() == 2) {
                    homeDatas.add(0, new DownLoadBean());
                    homeDatas.addAll(0, this.localManga);
                } else if (this.localManga.size() == 1) {
                    homeDatas.add(0, new DownLoadBean());
                    homeDatas.add(0, new DownLoadBean());
                    homeDatas.addAll(0, this.localManga);
                }

                TitleBean titleBean = new TitleBean(getString(R.string.mydownlaod), true);
                titleBean.setTag("download");
                // The header is inserted last at index 0 so it sits above its cells.
                homeDatas.add(0, titleBean);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends two headed groups from HomeHelp to the end of the list, so the sections inserted at
     * the front stay above them.
     */
    public void getIndexInfo() {
        HomeHelp helpBuild = new HomeHelp();
        List<UrlBeann> downUrl = helpBuild.getDownUrl();
        List<UrlBeann> forumsList = helpBuild.getForumsList();

        homeDatas.add(new TitleBean(getString(R.string.title_manganes)));
        homeDatas.addAll(forumsList);

        homeDatas.add(new TitleBean(getString(R.string.title_download)));

        homeDatas.addAll(downUrl);
    }

    void howToUse() {
        Intent intent = new Intent(this, HowToUseActivity.class);
        startActivity(intent);
    }

    private void initRecycle() {

        // Twelve columns let span-4 cells form rows of three and span-3 cells form rows of four.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 12);

        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is an extra full-width row, and position p reads homeDatas[p - 1], so
                // position 5 looks at index 4.
                if (position == 0) {
                    return 12;
                } else if (homeDatas.get(position - 1) instanceof TitleBean) {
                    return 12;
                } else if (homeDatas.get(position - 1) instanceof DownLoadBean) {
                    return 4;
                } else if (homeDatas.get(position - 1) instanceof UrlBeann) {
                    return 3;
                } else if (homeDatas.get(position - 1) instanceof ResultBean) {
                    return 4;
                }
                return 1;
            }
        });
        rvStart.setLayoutManager(gridLayoutManager);

        // The same 10 is set for all four sides of each item.
        HashMap<String, Integer> map = new HashMap<>();
        map.put("top_decoration", 10);
        map.put("bottom_decoration", 10);
        map.put("left_decoration", 10);
        map.put("right_decoration", 10);

        rvStart.addItemDecoration(new RecyclerViewSpacesItemDecoration(map));
        adapter = new Adapter_start(homeDatas, helperManga, this);
        rvStart.setAdapter(adapter);
        adapter.setCallBack(new Adapter_start.CallBack() {
            @Override
            public void loadMore() {

            }

            @Override
            public void clickDownLoad(DownLoadBean item) {
                // Each click is reported through ReportUtils before navigating.
                ReportUtils.getInstance().click(HomeActivity.this, "Home_我的下载", item.getName());
                LocalContentActivity.comeIn(HomeActivity.this, item.getUrl());
            }

            @Override
            public void clickMore(TitleBean titleBean) {
                String name = titleBean.getName();
                ReportUtils.getInstance().click(HomeActivity.this, "Home_More", name);
                // Dispatch compares the header text with localized strings, so headers of the
                // fixed groups do nothing here.
                if (name.equals(getString(R.string.myFavorite))) {
                    PageControl.getInstance().toFavoritePage(HomeActivity.this);
                } else if (name.equals(getString(R.string.mydownlaod))) {
                    PageControl.getInstance().toDownLoadPage(HomeActivity.this);
                }
            }

            @Override
            public void clickIndex(UrlBeann urlBeann) {
                ReportUtils.getInstance().click(HomeActivity.this, "Home_标签", urlBeann.getName());
                toMain(urlBeann.getUrl());
            }

            @Override
            public void clickFavorite(ResultBean item) {
                ReportUtils.getInstance().click(HomeActivity.this, "Home_收藏", item.getName());
                toMain(item.getUrl());
            }

            @Override
            public void clickSearch() {
                PageControl.getInstance().toSearch(HomeActivity.this, "");
            }

            @Override
            public void clickHowToUser() {
                ReportUtils.getInstance().click(HomeActivity.this, "Home_HowToUser", "");
                howToUse();
            }


        });
    }

    @Override
    public void onClick(View view) {

        // Each panel button does its action and then calls openController, which hides the panel
        // that was visible.
        if (view.getId() == R.id.myDownLoad) {
            myDownLoad(null);
            openController(null);
        } else if (view.getId() == R.id.btn_bookmarks) {
            openBookMarks(0);
            openController(null);
        } else if (view.getId() == R.id.btn_rateus) {
            Tools.launchAppDetail(this);
            openController(null);
        } else if (view.getId() == R.id.btn_help) {
            help(null);
            openController(null);
        }
    }


    /**
     * Only the four panel buttons and bgControl get listeners here, while userName, collectPage,
     * sharePage and refresh are just bound.
     */
    private void initView() {

        rvStart = (RecyclerView) findViewById(R.id.rv_start);
        tvStartTitle = (TextView) findViewById(R.id.tv_start_title);
        userName = (TextView) findViewById(R.id.user_name);
        collectPage = (TextView) findViewById(R.id.collectPage);
        myDownLoad = (TextView) findViewById(R.id.myDownLoad);
        myDownLoad.setOnClickListener(this);
        sharePage = (TextView) findViewById(R.id.sharePage);

        refresh = (TextView) findViewById(R.id.refresh);

        btnBookmarks = (TextView) findViewById(R.id.btn_bookmarks);
        btnBookmarks.setOnClickListener(this);
        btnRateus = (TextView) findViewById(R.id.btn_rateus);
        btnRateus.setOnClickListener(this);
        btnHelp = (TextView) findViewById(R.id.btn_help);

        btnHelp.setOnClickListener(this);
        btnControl = (LinearLayout) findViewById(R.id.btn_control);
        bgControl = (RelativeLayout) findViewById(R.id.bg_control);

        bgControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bgControl.setVisibility(View.GONE);
            }
        });
    }

    public void toMain(String url) {

        PageControl.getInstance().toWebActivity(HomeActivity.this, url);
    }

    /**
     * The view argument is unused, so callers in this class pass null.
     */
    public void openController(View view) {
        if (bgControl.getVisibility() == View.VISIBLE) {
            bgControl.setVisibility(View.GONE);
        } else {
            bgControl.setVisibility(View.VISIBLE);
        }
    }


    /**
     * When permission is missing the user sees the request and must tap again after granting it.
     */
    public void myDownLoad(View view) {
        if (PermissionWrite()) {
            PageControl.getInstance().toDownLoadPage(HomeActivity.this);
        }
    }

    /**
     * Returns true only when already granted, and otherwise starts a request with empty callbacks
     * and returns false at once without waiting for the answer.
     */
    public boolean PermissionWrite() {
        if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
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
        return true;
    }

    /**
     * The panel passes 0, which the history screen receives as the "type" extra.
     */
    public void openBookMarks(int type) {
        Intent intent = new Intent(this, Activity_History.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    public void help(View view) {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

}
