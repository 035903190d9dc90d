// Stand-in for ImmersionBar (com.gyf.immersionbar): draws the activity under a coloured (by default transparent)
// status bar and pads the title bar below it.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private final Activity mActivity;
    private final Fragment mFragment;
    private View mTitleBar;
    private int mTitleBarId = View.NO_ID;
    private int mStatusBarColor = Color.TRANSPARENT;

    private ImmersionBar(Activity activity, Fragment fragment) {
        mActivity = activity;
        mFragment = fragment;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, null);
    }

    public static ImmersionBar with(Fragment fragment) {
        return new ImmersionBar(fragment.getActivity(), fragment);
    }

    public ImmersionBar titleBar(View view) {
        mTitleBar = view;
        return this;
    }

    public ImmersionBar titleBar(@IdRes int viewId) {
        mTitleBarId = viewId;
        return this;
    }

    public ImmersionBar statusBarColor(@ColorRes int colorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, colorRes);
        return this;
    }

    public void init() {
        // Below Lollipop this stub does nothing, while ImmersionBar also supports Android 4.4
        // through a translucent status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || mActivity == null) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(mStatusBarColor);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        padTitleBar();
    }

    private void padTitleBar() {
        View titleBar = mTitleBar;
        if (titleBar == null && mTitleBarId != View.NO_ID) {
            // A fragment without a view yet (inside onCreateView) looks the id up in its activity.
            View root = mFragment != null && mFragment.getView() != null ? mFragment.getView() : mActivity.getWindow().getDecorView();
            titleBar = root.findViewById(mTitleBarId);
        }
        if (titleBar == null) {
            return;
        }
        int id = mActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? mActivity.getResources().getDimensionPixelSize(id) : 0;
        ViewGroup.LayoutParams lp = titleBar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            lp.height += height;
            titleBar.setLayoutParams(lp);
        }
        titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + height,
                titleBar.getPaddingRight(), titleBar.getPaddingBottom());
    }
}
