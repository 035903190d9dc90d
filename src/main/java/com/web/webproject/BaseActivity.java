/*
 * Base activity that puts a subclass layout under a shared title bar and owns a loading dialog
 * that is created only when first needed. The title bar has close, title, a Manga/Anime toggle and
 * finish views. The page type lives both in CURRENTPAGETYPE and in the app-wide
 * APPAplication.app.CURRENTPAGETYPE. onCreate copies the app value in. The toggle and onResume
 * send every change through onPageTypeChangeListener, which writes both values and then redraws
 * the toggle. Subclasses must call setContentLayout before touching the title-bar fields or
 * getters, because those stay null until then.
 */
package com.web.webproject;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.view.LoadingDialog;

/**
 * 基础页面: 标题栏 (关闭, 标题, 漫画/动漫切换, 完成) + 内容区, 加载框
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * These two strings are the only values CURRENTPAGETYPE ever holds after a change. Every
     * comparison against them is exact and case-sensitive.
     */
    public static final String TYPE_MANGA = "Manga";
    public static final String TYPE_ANIME = "Anime";

    /** 当前页面类型, "Manga" 或 "Anime", 与 APPAplication.app.CURRENTPAGETYPE 同步 */
    protected String CURRENTPAGETYPE = TYPE_MANGA;

    protected View baseTitleLayout;
    protected TextView baseTitle;
    protected ImageView baseClose;
    protected ImageView baseFinishImage;
    protected TextView baseFinishTv;
    protected View baseCheckPage;
    protected TextView baseManga;
    protected TextView baseAnime;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before any views exist. The toggle only picks up this value later, when
        // setContentLayout calls setCheckPageView.
        CURRENTPAGETYPE = APPAplication.app.CURRENTPAGETYPE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 其他页面切换了类型, 回到本页时跟随
        if (!CURRENTPAGETYPE.equals(APPAplication.app.CURRENTPAGETYPE)) {
            // Passes the app-wide value so that a subclass override can reload its content. The
            // base class then adopts that value, so a later resume with no change does nothing.
            onPageTypeChangeListener(APPAplication.app.CURRENTPAGETYPE);
        }
    }

    /**
     * 内容放在标题栏下面
     */
    public void setContentLayout(int layoutRes) {
        // Goes straight to the AppCompat setContentView, so any earlier content is replaced. The
        // subclass layout is placed inside base_content, not set as the window content.
        super.setContentView(R.layout.activity_base);
        baseTitleLayout = findViewById(R.id.base_title_layout);
        baseTitle = findViewById(R.id.base_title);
        baseClose = findViewById(R.id.base_close);
        baseFinishImage = findViewById(R.id.base_finish_image);
        baseFinishTv = findViewById(R.id.base_finish_tv);
        baseCheckPage = findViewById(R.id.base_check_page);
        baseManga = findViewById(R.id.base_manga);
        baseAnime = findViewById(R.id.base_anime);
        ViewGroup content = findViewById(R.id.base_content);
        // attachToRoot is true, so the inflated views are added to the container straight away.
        LayoutInflater.from(this).inflate(layoutRes, content, true);
        baseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        baseManga.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires only on a real change, so tapping the side that is already selected
                // triggers no reload. The Anime button below follows the same rule.
                if (!CURRENTPAGETYPE.equals(TYPE_MANGA)) onPageTypeChangeListener(TYPE_MANGA);
            }
        });
        baseAnime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CURRENTPAGETYPE.equals(TYPE_ANIME)) onPageTypeChangeListener(TYPE_ANIME);
            }
        });
        // Marks the toggle side that matches the type read in onCreate.
        setCheckPageView();
    }

    public void setDefaultTitle(String title) {
        baseTitle.setText(title);
    }

    public void setTitleHide() {
        baseTitleLayout.setVisibility(View.GONE);
    }

    public void showCheckPageBtn() {
        baseCheckPage.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden toggle takes up no space in the title bar.
     */
    public void hindCheckPageBtn() {
        baseCheckPage.setVisibility(View.GONE);
    }

    /**
     * 漫画/动漫切换; 子类先调 super, 之后 CURRENTPAGETYPE 已是新类型
     */
    public void onPageTypeChangeListener(String typePage) {
        // Any value other than "Anime", null included, becomes Manga. Subclass overrides must call
        // super first to see the new value.
        CURRENTPAGETYPE = TYPE_ANIME.equals(typePage) ? TYPE_ANIME : TYPE_MANGA;
        // Writing the shared value is what lets other activities follow this change when they
        // resume.
        APPAplication.app.CURRENTPAGETYPE = CURRENTPAGETYPE;
        setCheckPageView();
    }

    private void setCheckPageView() {
        // Returns early when called before setContentLayout, because the toggle views are not
        // bound yet.
        if (baseManga == null) return;
        boolean manga = CURRENTPAGETYPE.equals(TYPE_MANGA);
        baseManga.setSelected(manga);
        baseAnime.setSelected(!manga);
    }

    public void showLoading() {
        // Skips showing the dialog when the activity is already finishing, so no window is
        // attached to a page that is going away.
        if (isFinishing()) return;
        // Made once and reused for every later show.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if showLoading was never called.
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public SharedPreferences getSharePre() {
        // Every caller shares the one private preferences file named "app".
        return getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public TextView getBaseTitle() {
        return baseTitle;
    }

    public ImageView getBaseClose() {
        return baseClose;
    }

    public ImageView getBaseFinishImage() {
        return baseFinishImage;
    }

    public TextView getBaseFinishTv() {
        return baseFinishTv;
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is destroyed, so its window is not left tied to
        // a dead activity.
        hideLoading();
        super.onDestroy();
    }
}
