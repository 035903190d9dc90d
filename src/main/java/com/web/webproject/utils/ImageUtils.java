/*
 * Offers one shared instance that picks favourite-state icons and loads remote images into views
 * with Glide.
 */
package com.web.webproject.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.web.mdbrowser.R;

/**
 * 图片: 收藏图标, 网络图片加载
 */
public class ImageUtils {

    private static final ImageUtils instance = new ImageUtils();

    public static ImageUtils I() {
        return instance;
    }

    /** 未收藏 */
    public int get_favority_n() {
        return R.mipmap.favority_n;
    }

    /** 已收藏 */
    public int get_favority_y() {
        return R.mipmap.favority_y;
    }

    public void setImageViw(Activity activity, ImageView imageView, String url) {
        // Glide.with rejects an activity that is already destroyed, so the load is skipped once it
        // is finishing or gone.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) return;
        Glide.with(activity).load(url).placeholder(R.mipmap.logo_error).error(R.mipmap.logo_error).into(imageView);
    }
}
