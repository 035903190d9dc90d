/*
 * Edits one saved bookmark passed in as the "data" intent extra and lets the user file it under a
 * folder, create new folders, or remove it. onCreate parses the extra and fills the name, URL and
 * icon. getFolder then loads the folder list, makes sure at least one folder exists and marks the
 * bookmark's current folder, and setAdapter shows the list as a single-choice list. The chosen
 * folder is written into collectBean as rows are bound or tapped. addCollect, run from the title
 * bar's finish image, either saves the bookmark with its new title or deletes it when no folder is
 * chosen; closing returns RESULT_CANCELED and saving returns RESULT_OK.
 */
package com.web.webproject.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.CollectControler;
import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.Bean.CollectFolderControler;
import com.web.webproject.view.CollectDialog;
import com.web.webproject.view.CommonAdapter;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class AddCollectActivity extends BaseActivity implements View.OnClickListener {
    protected ImageView btnClose;
    protected ImageView btnFinish;
    protected ImageView imageIcon;
    protected EditText tvName;
    protected TextView tvUrl;
    protected TextView btnCreatFolder;
    protected ListView listFloder;

    private CollectBean collectBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.dialog_collect);
        // Without the extra there is nothing to edit, so the activity cancels and returns before
        // any view is looked up.
        String data=getIntent().getStringExtra("data");
        if (data!=null){
            collectBean= CollectBean.getBean(data);
        }else {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        initTitle();
        initView();
        initData();
        // An extra that does not parse leaves collectBean null, and initData has then finished.
        if (collectBean==null) return;
        getFolder();
    }

    private void initTitle() {
        setDefaultTitle(getString(R.string.btn_collect_add));
        baseFinishImage.setVisibility(View.VISIBLE);
        baseFinishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCollect();
            }
        });
        baseClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initData() {
        if (collectBean!=null){
            tvName.setText(collectBean.getTitle());
            tvUrl.setText(collectBean.getUrl());
            Glide.with(this)
                    .load(collectBean.getImage())
                    .error(R.mipmap.collect)
                    .into(imageIcon);
        }else{
            setResult(Activity.RESULT_CANCELED);
            finish();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {

        } else if (view.getId() == R.id.btn_finish) {

        }else if (view.getId() == R.id.btn_creatFolder) {
            creatFolder();
        }
    }
    private void initView(){
        btnClose=findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnFinish=findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);
        imageIcon=findViewById(R.id.image_icon);
        tvName=findViewById(R.id.tv_name);
        tvUrl=findViewById(R.id.tv_url);
        btnCreatFolder=findViewById(R.id.btn_creatFolder);
        btnCreatFolder.setOnClickListener(this);
        listFloder=findViewById(R.id.list_floder);
    }
    List<CollectFolderBean> all;
    /**
     * Must run after initView, since setAdapter needs listFloder, and only with a non-null
     * collectBean.
     */
    public void getFolder(){
         all = CollectFolderControler.single().getAll();
        if (all==null||all.size()==0){
            if (all==null){
                all=new ArrayList<>();
            }
            // With no stored folders, a default folder is created, saved and placed at index 0, so
            // from here on the list always has at least one entry.
            CollectFolderBean collectFolderBean = new CollectFolderBean(getString(R.string.btn_collect_default),false);
            CollectFolderControler.single().add(collectFolderBean);
            all.add(0,collectFolderBean);
        }
        // The folders may come from the session cache with an earlier visit's selection, so it is
        // cleared first. If the saved folderId matches no folder, nothing is selected.
        for (CollectFolderBean folder : all) folder.setIsSelect(false);
        if (collectBean.getFolderId()!=null){
            for (int i=0;i<all.size();i++){
                if (all.get(i).getId().equals(collectBean.getFolderId())){
                    all.get(i).setIsSelect(true);
                }
            }
        }else{
            // A bookmark with no folder yet is assigned to the first folder, which binding then
            // writes into collectBean.
            all.get(0).setIsSelect(true);
        }
        setAdapter();
    }
    CommonAdapter<CollectFolderBean> adapter;
    int selectItem=-1;
    public void setAdapter(){
         adapter = new CommonAdapter<CollectFolderBean>(this,all,R.layout.item_folder) {
            @Override
            protected void onBindData(@NonNull ViewHolder holder, @NonNull CollectFolderBean item, int position, ViewGroup parent) {
                ImageView btnSelect = holder.find(R.id.btn_select);
                TextView tvFolderName=holder.find(R.id.tv_folderName);
                if (item.getIsSelect()){
                    btnSelect.setImageResource(R.mipmap.selectbtn_y);
                    // Binding a selected row is what records selectItem and writes the folder id
                    // into collectBean, so the selection only reaches the bean once that row has
                    // been drawn.
                    selectItem=position;
                    collectBean.setFolderId(item.getId());
                }else{
                    btnSelect.setImageResource(R.mipmap.selectbtn_n);
                }
                btnSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping an unselected row clears the previous row's flag and remembers
                        // the new position; tapping the selected row again clears both the
                        // position and the bean's folder id. For example, with row 0 selected,
                        // tapping row 2 unflags row 0, sets selectItem to 2 and flags row 2;
                        // tapping row 2 again leaves no folder chosen.
                        if (selectItem==-1||(selectItem!=-1 && selectItem!=position)){
                            if (selectItem>=0){
                                all.get(selectItem).setIsSelect(false);
                            }
                            selectItem=position;
                        }else if (selectItem==position){
                            selectItem=-1;
                            collectBean.setFolderId(null);
                        }
                        // Flipping the tapped item's flag covers both cases: it becomes selected
                        // when newly chosen and unselected when tapped a second time.
                        item.setIsSelect(!item.getIsSelect());
                        adapter.notifyDataSetChanged();
                    }
                });
                tvFolderName.setText(item.getFolderName());
            }
        };
        listFloder.setAdapter(adapter);
    }
    private CollectDialog dialog;
    public void creatFolder(){
        // The dialog and its callback are built once and reused on later taps.
        if (dialog==null){
            dialog=new CollectDialog(this);
            dialog.setCallBack(new CollectDialog.CallBack() {
                @Override
                public void result(boolean succes, String folderName) {
                    if (succes){
                        CollectFolderBean collectFolderBean = new CollectFolderBean(folderName);

                        CollectFolderBean byName = CollectFolderControler.single().getByName(folderName);
                        // A name that already exists is ignored, so no duplicate folder is added.
                        if (byName==null) {
                            // Index 1 keeps the new folder right after the first entry; the index
                            // is valid because getFolder leaves at least one folder in the list.
                            AddCollectActivity.this.all.add(1, collectFolderBean);
                            adapter.notifyDataSetChanged();
                            CollectFolderControler.single().add(collectFolderBean);
                        }
                    }
                }
            });
        }
        dialog.show();
    }

    public void addCollect(){
        String title=tvName.getText().toString();
        if (TextUtils.isEmpty(title)){
            ToastUtils.toast(R.string.t_noname);
            return;
        }
        // No chosen folder means the bookmark is removed from storage when it has an id; the
        // edited title is not saved in that case.
        if (collectBean.getFolderId()==null){
            Long id=collectBean.getId();
            if (id!=null)
                CollectControler.single().remove(id);
        }else{
            collectBean.setTitle(title);
            CollectControler.single().updata(collectBean);
        }
        setResult(Activity.RESULT_OK);
        ToastUtils.toast("success");
        finish();
    }
}
