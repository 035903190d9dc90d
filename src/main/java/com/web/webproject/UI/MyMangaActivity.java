/*
 * Activity that only runs the base onCreate; it sets no layout and loads no data.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.web.webproject.BaseActivity;

/**
 * 我的漫画
 */
public class MyMangaActivity  extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



}
