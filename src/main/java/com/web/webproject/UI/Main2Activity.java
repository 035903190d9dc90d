/*
 * Runs an in-app browser screen. It takes its start address from the launching intent's "url"
 * extra, builds an AgentWeb view inside the layout container, and then installs its own
 * WebViewClient that answers requests flagged as ads, or ending in "apk", with an empty resource.
 * Each page start and finish updates mCurrentURL, the back and forward button alpha, and the
 * bookmark, download and favorite controls. Page titles are written to history, and ControlHelper
 * callbacks route the toolbar actions into this activity. onCreate must run initView, then init,
 * then setAdClear, because each step uses what the previous one created.
 */
package com.web.webproject.UI;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.makeramen.roundedimageview.RoundedImageView;
import com.web.mdbrowser.R;
import com.web.webproject.APPAplication;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.HistoryBean;
import com.web.webproject.Bean.HistoryControler;
import com.web.webproject.CallBack.CallBack_Object;
import com.web.webproject.ClearAd.AdBlocker;
import com.web.webproject.ControlTool.CollectUtils;
import com.web.webproject.ControlTool.DownLoad.AnimeHelper;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.ControlTool.ShareUtil;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.DataUtils;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.AdUtils;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.eventbus.MessageWrap;
import com.web.webproject.utils.ImageUtils;
import com.web.webproject.utils.Los;
import com.xuexiang.xutil.system.PermissionUtils;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the download and favorite buttons that initView registers.
 */
public class Main2Activity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout layout;
    private AgentWeb mAgentWeb;
    private WebView mWebView;
    private ViewGroup mViewParent;
    private ImageView mBack;
    private ImageView mForward;
    private ImageView mExit;
    private ImageView mHome;
    /**
     * Starts as the intent's "url" extra and is then overwritten in onPageStarted and
     * onPageFinished. Refresh, share, bookmark, history, download and favorite all act on this
     * value, so it must follow the page being shown.
     */
    private String mCurrentURL;
    /**
     * Set to true when the input is turned into a search query, and cleared at the next
     * onPageFinished.
     */
    private boolean dialogState;
    protected RoundedImageView image;
    protected RelativeLayout bgControl;
    protected LinearLayout toolbar1;
    protected RelativeLayout bgFragment;
    protected TextView userName;
    protected TextView refresh, myDownLoad, btnHistory;
    protected LinearLayout btnDownFlow, btnFlow;
    private LinearLayout btnFavoriteFlow;
    protected LinearLayout btnControl;
    protected TextView logView1;
    private TextView btnBookmarks;
    /**
     * Pending file-chooser callback. onActivityResult hands it the picked Uri or null and then
     * clears it, so it is answered at most once.
     */
    private ValueCallback<Uri> uploadFile;
    private ProgressBar mPageLoadingProgressBar = null;
    private ImageView imageFavorite;
    private ControlHelper controlHelper;
    private boolean mNeedTestPage = false;


    /**
     * Alpha values on the 0–255 scale: 120 dims a navigation button that has no history in its
     * direction, and 255 shows it fully.
     */
    private final int disable = 120;
    private final int enable = 255;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_main2);
        // Created before any page loads, because checkeUrlForDb reads controlHelper.collectPage on
        // every page event.
        controlHelper = new ControlHelper(this);
        controlHelper.setCallBack(new ControlHelper.CallBack() {
            @Override
            public void clickBack() {
                Los.e(" 上一页 ");
                // mWebView is only assigned in init(), so a click that arrives earlier is ignored.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                }
            }

            @Override
            public void clickForward() {
                Los.e(" 下一页 ");
                if (mWebView != null && mWebView.canGoForward()) {
                    mWebView.goForward();
                }
            }

            @Override
            public void clickHome() {
                Los.e(" 首页 ");
                toHome();
            }

            @Override
            public void refresh() {
                Los.e(" 刷新 ");
                Main2Activity.this.refresh();

            }

            @Override
            public void share() {
                Los.e(" 分享 ");
                shareURL();
            }

            @Override
            public void collectPage() {
                Los.e(" 添加书签 ");
                collectNewPage();
            }
        });
        Intent intent = getIntent();
        mCurrentURL = intent.getStringExtra("url");
        // A missing or empty extra falls back to a fixed start page.
        if (TextUtils.isEmpty(mCurrentURL)) {
            mCurrentURL = "https://mangakakalot.com/";
        }

        // Must run first: ImmersionBar uses the progress bar, init() attaches to layout, and
        // initBtnListenser sets alpha on mBack and mForward.
        initView();

        ImmersionBar.with(this)
                .titleBar(mPageLoadingProgressBar)
                .statusBarColor(R.color.titlebar)
                .init();
        initBtnListenser();
        init();
        // Replaces the client given to AgentWeb, so it must come after init() has created
        // mWebView.
        setAdClear();

    }

    final String GOOGLE = "https://www.google.com/search?q=%s";

    private String findSearchEngine(String input) {
        String query;
        query = input.toLowerCase();
        if (query.startsWith("http://") || query.startsWith("https://")) {
            return input;
        } else {
            dialogState = true;
            return String.format(Locale.getDefault(), GOOGLE, Uri.encode(input));
        }
    }

    /**
     * Called after every page start and finish and after the back key, so the dimming reflects
     * WebView history at that moment. mWebView must be non-null.
     */
    private void changGoForwardButton() {
        if (mWebView.canGoBack()) {
            mBack.setAlpha(enable);
        } else {
            mBack.setAlpha(disable);
        }
        if (mWebView.canGoForward()) {
            mForward.setAlpha(enable);
        } else {
            mForward.setAlpha(disable);
        }
    }

    private void initProgressBar() {
        // A 0–100 range matches the percentage WebView reports for page progress.
        mPageLoadingProgressBar.setMax(100);
        mPageLoadingProgressBar.setProgressDrawable(this.getResources().getDrawable(R.drawable.color_progressbar));

    }

    protected void init() {
        String url = findSearchEngine(mCurrentURL);
        Los.e("url: ", "  搜索的网站 " + url);
        // Builds the WebView inside layout, filling it, with AgentWeb's default progress
        // indicator, and starts loading url right away.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                        Los.e(" 定位权限申请");
                        // Denies every geolocation request without prompting. Because retain is
                        // false, the origin is asked again on its next request.
                        callback.invoke(origin, false, false);
                    }

                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        // The title arrives after onPageStarted, so the history entry pairs it
                        // with the mCurrentURL recorded there.
                        super.onReceivedTitle(view, title);
                        //更新历史数据 ;
                        updataHistory(title);
                    }

                    @Override
                    public void onReceivedIcon(WebView view, Bitmap icon) {
                        super.onReceivedIcon(view, icon);
                    }


                })
                .setWebViewClient(new WebViewClient() {
                })
                .createAgentWeb()
                .ready()
                .go(url);

        // Exposes a JsInterface instance to page scripts under the global name "android".
        // JavaScript is enabled a few lines below.
        mAgentWeb.getJsInterfaceHolder()
                .addJavaObject("android", new JsInterface());

        mWebView = mAgentWeb.getWebCreator().getWebView();
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

            }
        });
    }

    void setAdClear() {
        // From here on, every navigation callback goes through this client instead of the one
        // passed to AgentWeb in init().
        mWebView.setWebViewClient(new android.webkit.WebViewClient() {
            // shouldInterceptRequest runs on the WebView's own threads, several at once.
            private Map<String, Boolean> loadedUrls = new ConcurrentHashMap<>();

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Loads every link inside this same WebView and returns true, so the link is never
                // handed to another app.
                if (Build.VERSION.SDK_INT >= 21) {
                    String url = request.getUrl().toString();
                    view.loadUrl(url);
                    Los.e("shouldOverrideUrlLoading ： " + url);


                } else {
                    view.loadUrl(request.toString());
                }
                return true;
            }


            @Override
            public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded before the checks below, so checkeUrlForDb and later toolbar actions
                // see the new page.
                mCurrentURL = url;
                Los.e(" 开始加载页面网址： " + url);
                AdUtils.getInstance().removeAd(view, url);
                changGoForwardButton();
                checkeUrlForDb();
            }


            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                Los.e("加载结束页面网址： " + url);
                AdUtils.getInstance().stopJS();
                // A redirect can finish on a URL other than the one that started. Only in that
                // case are the database and favorite checks run again.
                if (!url.equals(mCurrentURL)) {
                    mCurrentURL = url;
                    checkeUrlForDb();
                }
                changGoForwardButton();
                if (dialogState) {
                    dialogState = !dialogState;
                }

            }


            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                try {
                    //判断该url是否为广告
                    boolean ad;
                    // On the first sighting of a URL the verdict is computed and stored; later
                    // requests for it read the cache.
                    if (!loadedUrls.containsKey(url)) {
                        ad = AdBlocker.isAd(url);
                        loadedUrls.put(url, ad);
                    } else {
                        ad = loadedUrls.get(url);
                    }
                    // Any URL ending in "apk" is blanked whatever its ad verdict, for example
                    // ".../app.apk".
                    if (url.endsWith("apk")) {
                        return AdBlocker.createEmptyResource();
                    } else {
                        // An empty resource stops the ad from loading; a null from super lets
                        // WebView fetch it normally.
                        return ad ?
                                AdBlocker.createEmptyResource() :
                                super.shouldInterceptRequest(view, url);
                    }
                } catch (Exception e) {
                    // Any failure in the ad check falls back to a normal load, so the page itself
                    // still loads.
                    return super.shouldInterceptRequest(view, url);
                }

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest req, WebResourceError rerr) {
                super.onReceivedError(webView, req, rerr);
                Los.e("加载 错误 ： ");
                // Calls stopJS on an error as well as in onPageFinished, so the ad script is
                // stopped either way.
                AdUtils.getInstance().stopJS();
            }

        });

    }

    /**
     * 更新历史
     */
    void updataHistory(String title) {
        // Stores the page title, the current URL and the time in milliseconds;
        // HistoryControler.updata receives the whole entry.
        HistoryBean historyBean = new HistoryBean();
        historyBean.setTitle(title);
        historyBean.setUrl(mCurrentURL);
        historyBean.setTime(System.currentTimeMillis());
        HistoryControler.single().updata(historyBean);

        // TEST
        List<HistoryBean> historyBeans = HistoryControler.single().getAll();
        if (historyBeans != null && historyBeans.size() != 0) {
            for (HistoryBean historyBean1 : historyBeans) {
                DataUtils.getCalendar(historyBean1.getTime());
            }
        }

    }


    private void initBtnListenser() {

        // Build.VERSION.SDK is the API level as a string, parsed here to compare with JELLY_BEAN.
        // Both buttons start dimmed because there is no history yet.
        int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            mBack.setAlpha(disable);
            mForward.setAlpha(disable);
        }
    }

    private void toHome() {
        PageControl.getInstance().toHome(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Los.e(" 声明周期  onstop");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks web history first and is consumed with true. With no history left the
        // activity finishes, and the key is still passed to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
                // 根据版本调整 。
                if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.JELLY_BEAN) {
                    changGoForwardButton();
                }
                return true;
            } else {
                finish();
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 is the file chooser. Request 1 comes from AddCollectActivity, started in
        // collectNewPage, and re-checks the bookmark label; it then falls through to default,
        // which only breaks.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0: {
                    if (uploadFile != null) {
                        // A null Intent yields a null Uri, which tells WebView that no file was
                        // chosen.
                        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                        uploadFile.onReceiveValue(result);
                        uploadFile = null;
                    }
                    break;
                }
                case 1: {
                    checkeUrlForDb();
                    // 收藏列表 。
                }
                default:
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel the callback still gets null, so WebView is not left waiting for an
            // answer.
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only a non-null "url" extra is loaded. setIntent is not called, so getIntent() keeps
        // returning the original intent.
        if (intent == null || mWebView == null || intent.getStringExtra("url") == null) {
            return;
        }
        mWebView.loadUrl(intent.getStringExtra("url"));
    }


    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy() tears down the activity.
        if (mWebView != null)
            mWebView.destroy();
        super.onDestroy();
    }

    private void initView() {
        mViewParent = ((ViewGroup) findViewById(R.id.webView1));
        mPageLoadingProgressBar = ((ProgressBar) findViewById(R.id.progressBar1));
        //底部导航栏
        mBack = ((ImageView) findViewById(R.id.btnBack1));
        //底部导航栏
        mForward = ((ImageView) findViewById(R.id.btnForward1));
        //底部导航栏
        mExit = ((ImageView) findViewById(R.id.btnControl));
        //底部导航栏
        mHome = ((ImageView) findViewById(R.id.btnHome1));
        bgControl = (RelativeLayout) findViewById(R.id.bg_control);
        logView1 = (TextView) findViewById(R.id.logView1);
        toolbar1 = (LinearLayout) findViewById(R.id.toolbar1);
        bgFragment = (RelativeLayout) findViewById(R.id.bg_fragment);
        userName = (TextView) findViewById(R.id.user_name);
        refresh = (TextView) findViewById(R.id.refresh);

        btnDownFlow = (LinearLayout) findViewById(R.id.btn_down_flow);
        btnDownFlow.setOnClickListener(this);
        btnFlow = (LinearLayout) findViewById(R.id.btn_flow);

        btnFavoriteFlow = (LinearLayout) findViewById(R.id.btn_Favorite_flow);
        btnFavoriteFlow.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.layout);
        btnHistory = (TextView) findViewById(R.id.btn_rateus);
        btnBookmarks = (TextView) findViewById(R.id.btn_bookmarks);
        imageFavorite = (ImageView) findViewById(R.id.image_Favorite);
        // Sets the initial tag to 0. onClick casts this tag to Integer, so it must be set before
        // any click.
        setFavoriteState(0);

    }


    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_Favorite_flow) {
            // Tag 0 means not yet a favorite, so a tap adds it; any other tag removes it.
            if (((Integer) imageFavorite.getTag()) == 0) {
                addFavorite();
            } else {
                removeFavoriteManga();
            }
        } else if (v.getId() == R.id.btn_down_flow) {
            downLoad();
        }
    }

    private void collectNewPage() {
        // Every showLoading here is matched by hideLoading in both the result and error callbacks.
        showLoading();
        CollectUtils.single().collectURL(mCurrentURL, new CollectUtils.CallBack() {

            @Override
            public void result(CollectBean bean) {
                Intent intent = new Intent(Main2Activity.this, AddCollectActivity.class);
                intent.putExtra("data", bean.toString());
                // Request code 1 makes onActivityResult refresh the bookmark state when that
                // screen returns.
                startActivityForResult(intent, 1);
                hideLoading();
            }

            @Override
            public void error(String msg) {
                Los.e("eerror", msg);
                hideLoading();
                ToastUtils.toast(msg);
            }

        });
    }

    private void addFavorite() {
        ReportUtils.getInstance().click(this, "收藏漫画", mCurrentURL);
        // Only a reply with "code" 200 marks the app's user state, posts "refreshHome" and flips
        // the icon. Other codes and JSON errors leave everything unchanged.
        NetWorkTool.instant().AddCollect(CURRENTPAGETYPE, mCurrentURL, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String data) {
                try {
                    int code = new JSONObject(data).getInt("code");
                    if (code == 200) {

                        // 载入成功 。
                        APPAplication.app.setUserState(1);
                        // 刷新 。
                        EventBus.getDefault().post(MessageWrap.getInstance("refreshHome"));
                        setFavoriteState(1);
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Throwable throwable) {
                Los.e(" 添加收藏" + throwable.getLocalizedMessage());
            }
        });
    }

    private void downLoad() {
        // When permission is missing, the request starts and this call returns at once, so the
        // user must tap download again after granting it.
        if (!PermissionWrite()) {
            ReportUtils.getInstance().click(this, "没有读写权限", "");
            return;
        }
        // A state of 0 marks a URL that cannot be downloaded, the same test checkDownLoad uses to
        // hide this button.
        int state = DownLoadUtils.instance().getURLState(mCurrentURL);
        if (state == 0) {
            ToastUtils.toast("Does not support the web page");
            ReportUtils.getInstance().click(this, "不支持的URL", "");
            return;
        }
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("网址", mCurrentURL);
        map.put("分类", UrlTool.instance().getDomain(mCurrentURL));

        ReportUtils.getInstance().click(this, " 下载漫画： ", "", map);
        DownLoadUtils.instance().startDownLoad(this, mCurrentURL, new CallBack_Object() {
            @Override
            public void result(boolean isSuccess, Object result, String errorString) {
                hideLoading();

                HashMap<String, String> map = new HashMap<>();
                if (isSuccess) {
                    // An empty string form of the result counts as a failure even when isSuccess
                    // is true.
                    if (TextUtils.isEmpty(result.toString())) {
                        reportDownLoad(false, errorString + ". Object is null");
                        ToastUtils.toast("Error， Please try again！");
                        return;
                    }
                    Helper_Manga helper_manga = new Helper_Manga();
                    boolean saveFileState = helper_manga.saveTempfile(result.toString());
                    if (saveFileState) {
                        reportDownLoad(true, "");
                        // Passes result on as a DownLoadBean once the temporary file has been
                        // saved.
                        DownSelectActivity.ComeIn(Main2Activity.this, (DownLoadBean) result);
                    } else {
                        reportDownLoad(false, errorString + "sava file is error");
                        ToastUtils.toast("Error， Please try again！");
                    }
                } else {
                    reportDownLoad(false, errorString + ".");
                    ToastUtils.toast("Error， Please try again！");
                }
            }
        });


    }

    /**
     * On success it sends just the event name ending in "true". On failure it adds the URL, its
     * domain and the message under fixed keys.
     */
    public void reportDownLoad(boolean isSuccess, String msg) {
        if (isSuccess) {
            ReportUtils.getInstance().click(this, "下载解析" + isSuccess, "");
        } else {
            HashMap<String, String> map = new HashMap<>();
            map.put("网址", mCurrentURL);
            map.put("分类", UrlTool.instance().getDomain(mCurrentURL));
            map.put("errorMessage", msg);
            ReportUtils.getInstance().click(this, "下载解析" + isSuccess, "", map);

        }

    }

    /**
     * 登录
     */
    public void login() {
        developing();


    }

    /**
     * 开发中
     */
    public void developing() {
        ToastUtils.toast(getString(R.string.t_developing));
    }

    public void history(int type) {
        Intent intent = new Intent(this, Activity_History.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }


    private void refresh() {
        // Reloads mCurrentURL, the address last seen in onPageStarted or onPageFinished.
        if (mWebView != null)
            mWebView.loadUrl(mCurrentURL);
    }

    /**
     * 显示控制界面
     */
    public void showControl() {
        // Toggles the panel: if visible it is hidden, otherwise it is shown.
        if (bgControl.getVisibility() == View.VISIBLE) {
            bgControl.setVisibility(View.GONE);
        } else {
            bgControl.setVisibility(View.VISIBLE);
        }
    }

    public void closeControl() {
        if (bgControl.getVisibility() == View.VISIBLE) {
            bgControl.setVisibility(View.GONE);
        }
    }

    public void shareURL() {
        ShareUtil shareUtil = new ShareUtil(this);
        // Shares mCurrentURL with a fixed title text.
        shareUtil.shareUrl(null, null, mCurrentURL, "mangadog", " ");
    }

    /**
     * 确认当前网站是否收藏过
     */
    public void checkeUrlForDb() {
        Los.e("网页 ，", "检查网页 : " + mCurrentURL);

        // A URL that fails UrlTool.checkURL disables the bookmark button and skips checkDownLoad,
        // so the download and favorite buttons keep the visibility they had.
        if (!UrlTool.checkURL(mCurrentURL)) {
            controlHelper.collectPage.setClickable(false);
            return;
        }
        controlHelper.collectPage.setClickable(true);
        CollectBean bean = CollectUtils.checkCollectURL(mCurrentURL);
        Los.e("网页 ，", bean == null ? " 未收藏网页 " : " 收藏过得网页");
        Drawable drawable;
        // A stored bean gives the "added" label with collect_n; otherwise the "add" label with
        // collect_y.
        if (bean != null) {
            controlHelper.collectPage.setText(R.string.btn_collect_added);
            drawable = this.getResources().getDrawable(R.mipmap.collect_n);
        } else {
            controlHelper.collectPage.setText(R.string.btn_collect_add);
            drawable = this.getResources().getDrawable(R.mipmap.collect_y);
        }
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is
        // used and the icon sits above the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        controlHelper.collectPage.setCompoundDrawables(null, drawable, null, null);


        checkDownLoad();

    }

    public void checkDownLoad() {

        // When a URL is both downloadable and has a nonzero favorite state,
        // checkMangaFavoriteState runs twice and sends two requests.
        if (DownLoadUtils.instance().getURLState(mCurrentURL) != 0) {
            btnDownFlow.setVisibility(View.VISIBLE);
            checkMangaFavoriteState();
        } else {
            btnDownFlow.setVisibility(View.GONE);
        }
        int mangadog = DownLoadUtils.instance().getURLFavoriteState(mCurrentURL);
        int animeState = AnimeHelper.getInstance().getURLFavoriteState(mCurrentURL);
        Log.e(" riz", mCurrentURL + "  " + mangadog + "   " + animeState);
        // The sum is nonzero when either the manga helper or the anime helper gives a nonzero
        // state for this URL.
        if (mangadog + animeState != 0) {
            btnFavoriteFlow.setVisibility(View.VISIBLE);
            checkMangaFavoriteState();
        } else {
            btnFavoriteFlow.setVisibility(View.GONE);
        }


    }


    private void checkMangaFavoriteState() {
        NetWorkTool.instant().checkMangaState(mCurrentURL, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String data) {
                Los.e(" 状态：  " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Reads data.state. Only 0 or 1 change the icon; setFavoriteState ignores
                        // any other value.
                        int state = jsonObject.getJSONObject("data").getInt("state");
                        setFavoriteState(state);
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    public void removeFavoriteManga() {
        NetWorkTool.instant().Delcollect(CURRENTPAGETYPE, mCurrentURL, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String data) {
                try {
                    int code = new JSONObject(data).getInt("code");
                    if (code == 200) {
                        // 刷新 。
                        EventBus.getDefault().post(MessageWrap.getInstance("refreshHome"));
                        setFavoriteState(0);
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onError(Throwable throwable) {
                Los.e(" 添加收藏" + throwable.getLocalizedMessage());
            }
        });
    }


    /**
     * 设置 收藏 状态
     *
     * @param state 0 没有收藏 1 收藏
     */
    void setFavoriteState(int state) {
        // Any state other than 0 or 1 leaves both the image and the tag unchanged.
        if (state == 0) {
            imageFavorite.setImageResource(ImageUtils.I().get_favority_n());
            imageFavorite.setTag(0);
        } else if (state == 1) {
            imageFavorite.setImageResource(ImageUtils.I().get_favority_y());
            imageFavorite.setTag(1);
        }
    }

    public boolean PermissionWrite() {
        // The permission request is asynchronous and both callbacks are empty, so this only
        // reports the state at the moment of the call.
        if (!PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                        }

                        @Override
                        public void onDenied() {
                        }
                    })
                    .request();
            return false;
        } else {
            return true;
        }
    }

    public void showDialog() {

        // Any exception while building or showing the dialog is swallowed, so no dialog appears
        // and nothing is reported.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("click the manga cover to start download");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).create().show();
        } catch (Exception e) {
        }

    }

    public void HelpClick() {
        Intent intent = new Intent(this, HelpActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void publishContent() {
        // Posts a "数据传递" message to EventBus subscribers.
        EventBus.getDefault().post(MessageWrap.getInstance("数据传递"));
    }

}
