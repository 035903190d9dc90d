/*
 * Lists every downloaded manga. onCreate finds the list, swaps the title bar's back icon for a
 * "DownLoading" text that opens DownloadingActivity, and loads the manga through Helper_Manga.
 * With none found it shows a toast and closes. Each row shows the local cover, the name and the
 * downloaded chapter count. Tapping a row opens LocalContentActivity with the manga URL, and the
 * delete icon confirms before removing the manga through Helper_Manga and refreshing the list.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.view.CommonAdapter;
import com.web.webproject.view.DialogUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.util.List;

public class LocalMangaActivity extends BaseActivity {
    /**
     * The adapter and the delete path share this list instance, so removing an item and notifying
     * the adapter updates the rows.
     */
    List<DownLoadBean> localManga;
    Helper_Manga helperManga ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_local_manga);
        setDefaultTitle("CachedManga") ;
        initView();
        initTitle();
        getMangaData();
    }

    private void initTitle() {
       // Hides the back image and shows a text button in its place.
       baseFinishImage.setVisibility(View.GONE);
       baseFinishTv.setVisibility(View.VISIBLE);
        baseFinishTv.setText("DownLoading");
        baseTitle.setText(getString(R.string.mydownlaod));

        baseFinishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadingActivity.ComeIn(LocalMangaActivity.this,null);
            }
        });

    }

    private void getMangaData() {
        if (helperManga == null ){
            // Created before initList, whose row binding calls getMangaIcon on it.
            helperManga = new Helper_Manga();
        }
        localManga = helperManga.getLocalManga();
        // An empty or null result closes the screen; the return keeps initList from ever seeing a
        // null list.
        if (localManga == null || localManga.size() == 0){
            ToastUtils.toast("No Local Manga ");
            finish();
            return;
        }
        initList();



    }

    protected ListView list;
    private CommonAdapter<DownLoadBean> commonAdapter;

    private void initList() {
        // The adapter is built only once; later calls only set it on the list again.
        if (commonAdapter == null){
            commonAdapter = new CommonAdapter<DownLoadBean>(this,localManga,R.layout.item_manga ) {

                @Override
                protected void onBindData(@NonNull ViewHolder holder, @NonNull DownLoadBean item, int position, ViewGroup parent) {

                    TextView mangaName = holder.find(R.id.item_manga_name);
                    TextView mangaProgress = holder.find(R.id.item_manga_progress);

                    ImageView mangaIcon = holder.find(R.id.item_manga_icon);
                    ImageView delete = holder.find(R.id.item_manga_delete);


                    File cover = helperManga.getMangaIcon(item.getUrl(),item.getIcon());
                    // Glide loads only a local cover file; unlike LocalContentActivity, there is
                    // no fallback to the icon value.
                    if (cover!=  null){
                        Glide.with(LocalMangaActivity.this).load(cover).into(mangaIcon);
                    }
                    mangaName.setText(item.getName());
                    // Counts the downloaded chapters; three downloads show "Local Chapter :3".
                    mangaProgress.setText("Local Chapter :"+item.getDownloadDirectorys().size());

                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDialog(position);
                        }
                    });


                }
            };


        }
        list.setAdapter(commonAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The URL becomes the key that LocalContentActivity passes to getLocalManga.
                LocalContentActivity.comeIn(LocalMangaActivity.this,localManga.get(position).getUrl());

            }
        });

    }
    public void deleteDialog(int position){
        DialogUtils.instance().showDeleteDialog(this, "Whether to delete the Manga ?", new ICallBack() {
            @Override
            public void result(boolean b, String data) {

                // Checks position again against the current list, since earlier deletes may have
                // shortened it.
                if (position > -1){
                    if (position < localManga.size()){
                        DownLoadBean menuBean = localManga.get(position);
                        deleteManga(menuBean);
                    }else {
                        ToastUtils.toast("Delete Failure");
                    }

                }else {
                    ToastUtils.toast("Delete Failure");
                }

            }
        });
    }

    private void deleteManga(DownLoadBean menuBean) {

        if (menuBean == null ){
            ToastUtils.toast("Delete Failure");
            return;
        }

        try {
            // On success, the list change and the refresh are posted with XUtil.runOnUiThread.
            helperManga.removeManga(menuBean, new ICallBack() {
                @Override
                public void result(boolean b, String data) {
                    if (b){

                        XUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast("Delete Success");
                                // Removed by object, so positions captured by other rows do not
                                // pick the wrong item.
                                localManga.remove(menuBean);
                                commonAdapter.notifyDataSetChanged();



                            }
                        });


                    }else {
                        ToastUtils.toast("Delete Failure :"+data);
                    }
                }
            });
        } catch (Exception e) {
            ToastUtils.toast("Delete Failure :"+e.getLocalizedMessage());
        }

    }
    private void initView() {
        list = (ListView) findViewById(R.id.list) ;
    }
}
