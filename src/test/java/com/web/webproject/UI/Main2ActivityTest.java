/*
 * Drives the browser screen under Robolectric, whose WebView loads nothing, by calling the
 * WebViewClient and WebChromeClient callbacks by hand and checking the shadow WebView, the bottom
 * bar, the menu, history, bookmarks, favourites and downloads. open builds Main2Activity from the
 * intent that PageControl.toWebActivity starts, and load replays one page load and then waits for
 * background requests. Started screens are read from the application's queue through started,
 * which throws away intents for other targets, so the order of clicks and lookups matters. The
 * events list only fills while a test has registered this instance with EventBus.
 */
package com.web.webproject.UI;

import static com.web.webproject.TestHost.waitFor;
import static com.web.webproject.TestHost.waitForNetwork;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.HistoryBean;
import com.web.webproject.Bean.HistoryControler;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.TestHost;
import com.web.webproject.Tools.CookieUtils;
import com.web.webproject.eventbus.MessageWrap;
import com.xuexiang.xutil.system.PermissionActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览器页: Robolectric 的 WebView 不加载网页, 这里像 WebView 一样调用它的回调; 网络请求到本地桩服务器。
 */
@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {
    /**
     * Page URL for which the download button is shown, unlike the news.example pages; the bookmark
     * tests use it too.
     */
    static final String MANGA_PAGE = "https://manganelo.com/manga/dragon-dance";
    Application app;
    /**
     * Both fields are replaced on every open call, so after a second open the helpers act on the
     * newest screen.
     */
    Main2Activity activity;
    WebView webView;
    /**
     * Filled by onHand with the message of each EventBus post received while registered.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.prepare();
        app = RuntimeEnvironment.getApplication();
    }

    /** 像 PageControl.toWebActivity 那样打开浏览器 */
    Main2Activity open(String url) {
        // A plain Activity is needed as the caller, and the intent is read from its own shadow
        // rather than from the application queue.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageControl.getInstance().toWebActivity(from, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        // The WebView is found by walking the view tree from the decor view; find returns the
        // first match in depth-first order.
        webView = find(activity.getWindow().getDecorView(), WebView.class);
        return activity;
    }

    /** 一次页面加载的回调: 开始, 标题, 结束 */
    void load(String url, String title) {
        // Pushing the URL into the shadow history first makes back and forward state follow the
        // loads: after two loads, back shows alpha 255 and forward stays dimmed at 120.
        shadowOf(webView).pushEntryToHistory(url);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onPageStarted(webView, url, null);
        // A null title skips onReceivedTitle, for tests that don't need a titled history entry.
        if (title != null) shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        client.onPageFinished(webView, url);
        // 等页面触发的后台请求都回来
        waitForNetwork();
    }

    static void idle() {
        // Runs the main looper's pending tasks, such as posted toasts, so their effects can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 取出下一个启动的页面, 跳过其他 */
    Intent started(Class<?> target) {
        Intent intent;
        // Each call drains the queue up to and including the first match, so intents for other
        // screens queued before it are lost; it returns null when the queue empties without a
        // match.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // Implicit intents such as share or rate, which have no component, never match.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName()))
                return intent;
        }
        return null;
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    static <T extends View> T find(View v, Class<T> type) {
        // The root itself is returned when it already has the wanted type; otherwise children are
        // searched in order and the first hit wins.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Called only while this instance is registered, which favouritesAMangaPageOnTheServer does
     * inside try/finally.
     */
    @Subscribe
    public void onHand(MessageWrap messageWrap) {
        events.add(messageWrap.message);
    }

    @Test
    public void opensTheUrlOrSearchesTheWeb() {
        // A full URL is loaded unchanged, and the page gets a JsInterface under the name
        // "android".
        open("https://mangakakalot.com/");
        assertEquals("https://mangakakalot.com/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface("android") instanceof JsInterface);

        // Text that is not a URL becomes a Google search with the query percent-encoded: each
        // space becomes %20 and the ampersand %26.
        open("tom & jerry");
        assertEquals("https://www.google.com/search?q=tom%20%26%20jerry", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void bottomBarGoesBackForwardHomeRefreshesAndShares() {
        open("https://news.example/");
        load("https://news.example/", null);
        load("https://news.example/a", null);
        assertEquals(255, ((ImageView) view(R.id.btnBack1)).getImageAlpha());
        assertEquals(120, ((ImageView) view(R.id.btnForward1)).getImageAlpha());

        // The shadow counts goBack and goForward calls, so the checks count clicks instead of
        // looking at the history.
        view(R.id.btnBack1).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        view(R.id.btnForward1).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());

        // Refresh reloads the page of the second load, not the one opened first.
        view(R.id.refresh).performClick();
        assertEquals("https://news.example/a", shadowOf(webView).getLastLoadedUrl());

        view(R.id.sharePage).performClick();
        // The share may come wrapped in a chooser whose EXTRA_INTENT holds the ACTION_SEND intent;
        // without that extra, the started intent is itself the send.
        Intent share = shadowOf(app).getNextStartedActivity();
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, (send == null ? share : send).getAction());
        assertTrue((send == null ? share : send).getStringExtra(Intent.EXTRA_TEXT).contains("https://news.example/a"));

        view(R.id.btnHome1).performClick();
        assertNotNull(started(Home_RecommendActivity.class));

        // 返回键: 能后退就后退, 否则关闭
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The count includes the earlier button click, so 2 means the key press went back once.
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuOpensBookmarksRateHelpDisclaimerAndDownloads() {
        open("https://news.example/");
        // bg_control is the menu panel: btnControl shows it, and choosing bookmarks hides it
        // again.
        View menu = view(R.id.bg_control);
        view(R.id.btnControl).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        view(R.id.btn_bookmarks).performClick();
        // The -1 default makes a missing type extra fail; bookmarks must ask Activity_History for
        // type 0.
        assertEquals(0, started(Activity_History.class).getIntExtra("type", -1));
        assertEquals(View.GONE, menu.getVisibility());

        view(R.id.btn_rateus).performClick();
        // Taken straight from the queue because started would skip this implicit ACTION_VIEW
        // intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        view(R.id.btn_help).performClick();
        assertNotNull(started(HelpActivity.class));
        view(R.id.myDownLoad).performClick();
        assertNotNull(started(LocalMangaActivity.class));

        view(R.id.btn_aboutme).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only checks that the about dialog shows a message longer than 20 characters.
        assertTrue(shadowOf(dialog).getMessage().length() > 20);
    }

    @Test
    public void recordsEachTitledPageInHistory() {
        open("https://news.example/");
        load("https://news.example/story", "A story");
        HistoryBean last = null;
        // The loop keeps the last matching entry, so when the URL appears more than once, the last
        // one in getAll order is checked.
        for (HistoryBean bean : HistoryControler.single().getAll())
            if (bean.getUrl().equals("https://news.example/story")) last = bean;
        assertEquals("A story", last.getTitle());
    }

    @Test
    public void blocksAdHostsAndApkLinksAndHidesMangaFrames() throws Exception {
        open("https://news.example/");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An ad host request is answered with an empty body: the first read returns -1.
        WebResourceResponse ad = client.shouldInterceptRequest(webView, "https://pagead2.googlesyndication.com/pagead/show_ads.js");
        assertEquals(-1, ad.getData().read());
        // A null response lets the WebView fetch the resource itself; the last case checks that a
        // host whose name merely contains doubleclick.net is not treated as an ad host.
        assertNotNull(client.shouldInterceptRequest(webView, "https://files.example/app.apk"));
        assertNull(client.shouldInterceptRequest(webView, "https://news.example/app.js"));
        assertNull(client.shouldInterceptRequest(webView, "https://notdoubleclick.net/x.js"));

        load("https://mangakakalot.com/", null);
        // Finishing a mangakakalot page makes the client run a javascript: URL in the page.
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void bookmarksThePageThroughAddCollectActivity() {
        open(MANGA_PAGE);
        load(MANGA_PAGE, "Dragon Dance");
        TextView collect = view(R.id.collectPage);
        assertEquals(app.getString(R.string.btn_collect_add), collect.getText().toString());

        collect.performClick();
        Intent[] add = new Intent[1];
        // The collect screen starts only after background work, hence waitFor; the one-slot array
        // lets the lambda hand the intent back.
        waitFor("AddCollectActivity", () -> (add[0] = started(AddCollectActivity.class)) != null);
        // The "data" extra carries the bookmark as a string that CollectBean.getBean parses back
        // into a bean.
        assertEquals(MANGA_PAGE, CollectBean.getBean(add[0].getStringExtra("data")).getUrl());
        assertEquals("Dragon Dance", CollectBean.getBean(add[0].getStringExtra("data")).getTitle());

        AddCollectActivity addCollect = Robolectric.buildActivity(AddCollectActivity.class, add[0]).setup().get();
        addCollect.findViewById(R.id.base_finish_image).performClick();
        // The result is handed back by hand from the finished AddCollectActivity, after which the
        // label switches to the added text.
        shadowOf(activity).receiveResult(add[0], shadowOf(addCollect).getResultCode(), shadowOf(addCollect).getResultIntent());
        assertEquals(app.getString(R.string.btn_collect_added), collect.getText().toString());
    }

    @Test
    public void favouritesAMangaPageOnTheServer() {
        String page = "https://mangakakalot.com/manga/moonlit-harbor";
        // Registering lets onHand see the refreshHome post; the finally block unregisters even
        // when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            open(page);
            load(page, null);
            assertEquals(View.VISIBLE, view(R.id.btn_Favorite_flow).getVisibility());
            ImageView star = view(R.id.image_Favorite);
            // The star's tag is 0 while the page is not a favourite and becomes 1 once the server
            // confirms it.
            assertEquals(0, star.getTag());

            view(R.id.btn_Favorite_flow).performClick();
            waitFor("the favourite", () -> star.getTag().equals(1));
            assertTrue(events.contains("refreshHome"));

            // 服务器记住了: 再打开时查到已收藏
            open(page);
            load(page, null);
            ImageView star2 = view(R.id.image_Favorite);
            waitFor("the stored favourite", () -> star2.getTag().equals(1));
            view(R.id.btn_Favorite_flow).performClick();
            waitFor("the removed favourite", () -> star2.getTag().equals(0));
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void downloadParsesASupportedPageIntoDownSelect() {
        open(MANGA_PAGE);
        load(MANGA_PAGE, null);
        assertEquals(View.VISIBLE, view(R.id.btn_down_flow).getVisibility());
        // 首页启动时已读过本地漫画 (建好了下载目录)
        new Helper_Manga().getLocalManga();
        File temp = new File(DownLoadUtils.instance().getManagerBaseDirectory(), "temporary.json");
        // Deleted first so that the exists check shows this click wrote temporary.json.
        temp.delete();

        view(R.id.btn_down_flow).performClick();
        Intent[] select = new Intent[1];
        waitFor("DownSelectActivity", () -> (select[0] = started(DownSelectActivity.class)) != null);
        assertTrue(temp.exists());
    }

    @Test
    public void downloadRefusesUnsupportedPagesAndWaitsForPermission() {
        open("https://news.example/");
        load("https://news.example/", null);
        // The button is hidden on this page, but a click is still handled and only shows the
        // toast.
        assertEquals(View.GONE, view(R.id.btn_down_flow).getVisibility());
        view(R.id.btn_down_flow).performClick();
        idle();
        assertEquals("Does not support the web page", ShadowToast.getTextOfLatestToast());

        // With storage permission denied, the click on a supported page opens the permission
        // screen and shows no dialog.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        load(MANGA_PAGE, null);
        view(R.id.btn_down_flow).performClick();
        idle();
        // 只去申请权限, 不解析
        assertNotNull(started(PermissionActivity.class));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void clearCookieRemovesAllCookies() {
        // A cookie is set first so that the null result shows clearCookie removed it; the SUCCESS
        // toast confirms the call finished.
        CookieManager.getInstance().setCookie("https://news.example/", "k=v");
        CookieUtils.getInstance().clearCookie(app);
        assertNull(CookieManager.getInstance().getCookie("https://news.example/"));
        assertEquals("SUCCESS", ShadowToast.getTextOfLatestToast());
    }
}
