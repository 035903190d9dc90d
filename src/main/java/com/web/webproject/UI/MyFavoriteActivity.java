/*
 * Shows the user's favourites for the current page type as a grid and opens a tapped entry in the
 * web page screen. onCreate inflates the layout, finds the grid and starts the fetch before
 * setAdapter builds the list and adapter. The fetch's success callback therefore relies on beans
 * and adapter being set by the time it runs. The success callback replaces the contents of beans
 * in place and notifies the adapter. When the page type changes, the grid is emptied and the fetch
 * runs again.
 */
package com.web.webproject.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.utils.Los;
import com.web.webproject.view.CommonAdapter;
import com.xuexiang.xutil.XUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyFavoriteActivity extends BaseActivity  {


    protected GridView list;
    private CommonAdapter<ResultBean> adapter;
    /**
     * Backing list shared by the grid adapter, the click handler and the fetch callback; it is
     * created once in setAdapter and after that only cleared and refilled, so the adapter keeps
     * seeing the same list.
     */
    private ArrayList<ResultBean> beans;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content layout must be set before initView, because findViewById can only find the
        // grid once that layout is inflated.
        super.setContentLayout(R.layout.activity_myfavority);
        initView();
        setDefaultTitle(getString(R.string.myFavorite));
        getData();
        setAdapter();
        showCheckPageBtn();
    }

    @Override
    public void onPageTypeChangeListener(String pageType) {
        super.onPageTypeChangeListener(pageType);
        // Empties the grid right away so entries of the old page type are not shown while the new
        // ones load.
        if(this.beans!=null&&this. beans.size()>0){
            this.beans.clear();
        }
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }

        getData();
    }

    private void setAdapter() {
        beans = new ArrayList<>();
        adapter = new CommonAdapter<ResultBean>(this, beans, R.layout.item_start_manga) {
            @Override
            protected void onBindData(@NonNull ViewHolder viewHolder,
                                      @NonNull ResultBean item, int position, ViewGroup parent) {

                ImageView ivItemMangaIcon = viewHolder.find(R.id.iv_item_mangaIcon);
                TextView it_item_start_mangaNewsName = viewHolder.find(R.id.it_item_start_manga_newsName);
                TextView it_item_start_mangaName = viewHolder.find(R.id.it_item_start_mangaName);
                LinearLayout layout_manga = viewHolder.find(R.id.layout_item_manga);
                // post runs after layout, when getWidth returns the measured width, and then sets
                // a 3:4 cell, e.g. width 300 gives height 4*300/3 = 400.
                ivItemMangaIcon.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = ivItemMangaIcon.getWidth();//获取ImageView宽度
                        ViewGroup.LayoutParams lp = ivItemMangaIcon.getLayoutParams();
                        lp.height =4*width/3;
                        ivItemMangaIcon.setLayoutParams(lp);
                    }
                });
                // Reads from the same beans list the adapter was built with, so position matches
                // the bound cell.
                ResultBean bean = beans.get(position);

                // The same logo_error image is shown while loading and when the image fails or its
                // URL is empty.
                Glide.with(XUtil.getContext()).load(bean.getImage())
                        .placeholder(R.mipmap.logo_error)
                        .error(R.mipmap.logo_error)
                        .into(ivItemMangaIcon);

                it_item_start_mangaName.setText(bean.getName());
                it_item_start_mangaNewsName.setText(bean.getChapter_name());

            }
        };


        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The bounds check covers a click that arrives after the list was cleared, e.g.
                // right after a page type change.
                if (beans != null && beans.size() > position) {
                    ResultBean bean = beans.get(position);
                    PageControl.getInstance().toWebActivity(MyFavoriteActivity.this, bean.getUrl());
                }

            }
        });

    }


    /**
     * Starts this screen from any Context, the same way PageControl.toFavoritePage does.
     */
    public static void Comein(Context context) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        context.startActivity(intent);
    }


    /**
     * Shows the loading state, asks for the favourites of CURRENTPAGETYPE, and hides the loading
     * state in both the success and the error callback.
     */
    private void getData() {
        showLoading();
        NetWorkTool.instant().getCollect(CURRENTPAGETYPE, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // An empty reply leaves the grid as it is.
                if(TextUtils.isEmpty(result)){
                    return;
                }
                // ResultBuild reads the reply envelope, and the callback turns its data part into
                // a List<ResultBean> through a Gson TypeToken.
                ResultBuild.Result<List<ResultBean>> build = new ResultBuild<List<ResultBean>>().fromJson(result, new ResultBuild.getData<List<ResultBean>>() {
                    @Override
                    public List<ResultBean> getData(String data) {
                        Type type = new TypeToken<List<ResultBean>>() {
                        }.getType();
                        return new Gson().fromJson(data, type);
                    }
                });

                // Only code 200 changes the grid; any other code is logged with its message.
                if (build.getCode() == 200) {
                    List<ResultBean> data = build.getData();
                    // Missing or empty data returns before clearing, so whatever the grid shows
                    // stays.
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    beans.clear();
                    beans.addAll(data);
                    adapter.notifyDataSetChanged();

                } else {
                    Los.e(" 最喜欢： " + build.getCode() + "  " + build.getMsg());
                }

            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                // A failed request is only logged; the grid is left unchanged.
                Los.e(" Favorite error:" + e.getLocalizedMessage());

            }
        });

    }

    private void initView() {
        list = (GridView) findViewById(R.id.gridview);

    }





}
