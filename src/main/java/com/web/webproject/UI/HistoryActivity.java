/*
 * Shows the stored folders and the URL entries in each one as an expandable list in a full
 * activity. It supports opening an entry, renaming a folder, deleting a folder with all its
 * entries, and deleting a single entry. getFolders and getCollects fill the two index-aligned
 * lists before initData builds the adapter and its listeners. Folder and entry callbacks store
 * positions in controlPosition and controlChildPosition for the dialogs to use. The finish button
 * switches the adapter's edit state and its own label.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.CollectControler;
import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.Bean.CollectFolderControler;
import com.web.webproject.CallBack.CallBack_Adapter;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.adapter.Adapter_Extend_Collect;
import com.web.webproject.view.CollectDialog;
import com.web.webproject.view.StringDialog;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class HistoryActivity extends BaseActivity implements View.OnClickListener {


    protected ImageView btnClose;
    protected TextView btnFinish;

    private ExpandableListView expandableListView;
    Adapter_Extend_Collect adapter;

    /**
     * childString.get(i) holds the entries of groupString.get(i); every change must keep both
     * lists aligned.
     */
    List<List<CollectBean>> childString = new ArrayList<>();
    List<CollectFolderBean> groupString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_list);
        //初始化数据
        getFolders();
        // The views are looked up after the data has loaded and before initData, which needs both
        // the list view and the loaded lists.
        initView();
        //初始化 沉浸式布局
        ImmersionBar.with(this).titleBar(R.id.layout_title).init();
        //初始化 dialog
        initData();
    }

    private StringDialog stringDialog;

    private void initData() {
        //重命名 标题回掉
        callBack = new CollectDialog.CallBack() {
            @Override
            public void result(boolean isSuccess, String result) {
                // Renames the folder that adapterClick stored in controlPosition when the dialog
                // was opened.
                if (isSuccess) {
                    CollectFolderBean folderBean = groupString.get(controlPosition);
                    folderBean.setFolderName(result);
                    changeFolder(folderBean);
                }
            }
        };

        adapter = new Adapter_Extend_Collect();
        // The adapter receives the lists that the delete and rename methods later change before
        // notifying it.
        adapter.setData(groupString, childString);
        expandableListView.setAdapter(adapter);
        //监听group数据点击
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the entry's URL; this activity stays open underneath.
                PageControl.getInstance().toWebActivity(HistoryActivity.this, childString.get(groupPosition).get(childPosition).getUrl());
                return true;
            }
        });
        //监听group组点击
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Every other group is collapsed, so at most one folder is open at a time.
                for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        //adapter button 按钮回调
        adapter.setCallBackAdapter(new CallBack_Adapter() {
            @Override
            public void adapterClick(View itemView, int position) {
                Logger.e(" 自view " + position + "   " + -1);
                // Ignores taps when no folders were loaded or the position is past the end of the
                // list.
                if (groupString == null || (groupString.size() <= position)) return;
                controlPosition = position;
                // A value of -1 selects the whole-folder branch in deleteFolderAndCollect.
                controlChildPosition = -1;
                //操控group文件夹信息 0
                CollectFolderBean folderBean = groupString.get(position);
                if (itemView.getId() == R.id.btn_edit) {
                    // Built once with its title and callback; later opens only update the hint to
                    // the selected folder's name.
                    if (collectDialog == null) {
                        collectDialog = new CollectDialog(HistoryActivity.this).setTitle(R.string.tv_collect_change).setCallBack(callBack).setEditHind(folderBean.getFolderName());
                    } else {
                        collectDialog.setEditHind(folderBean.getFolderName());
                    }
                    collectDialog.show();
                } else if (itemView.getId() == R.id.btn_delete) {
                    // One confirmation dialog, shared with entry deletes; its callback runs
                    // deleteFolderAndCollect only on confirm.
                    if (stringDialog == null) {
                        stringDialog = new StringDialog(HistoryActivity.this).setCallBack(new ICallBack() {
                            @Override
                            public void result(boolean isSuccess, String result) {
                                if (isSuccess) {
                                    deleteFolderAndCollect();
                                }
                            }
                        });
                    }
                    // The content is set on every show because the same dialog serves both delete
                    // paths.
                    stringDialog.setContent(getString(R.string.tv_collect_delete));
                    stringDialog.show();
                }
            }

            @Override
            public void childClick(View view, int groupPosition, int childPosition) {
                Logger.e(" 自view " + groupPosition + "   " + childPosition);
                controlPosition = groupPosition;
                // A real child index makes the confirmed delete remove only this entry.
                controlChildPosition = childPosition;
                if (stringDialog == null) {
                    stringDialog = new StringDialog(HistoryActivity.this).setCallBack(new ICallBack() {
                        @Override
                        public void result(boolean isSuccess, String result) {
                            if (isSuccess) {
                                deleteFolderAndCollect();
                            }
                        }
                    });
                }
                stringDialog.setContent(getString(R.string.tv_collect_delete));
                stringDialog.show();
            }
        });
        //定位到第一组
        expandableListView.setSelection(0);
    }

    private CollectDialog collectDialog;
    private CollectDialog.CallBack callBack;
    /**
     * controlChildPosition starts at -1, the whole-folder case.
     */
    private int controlPosition, controlChildPosition = -1;

    //    1.重命名
    public void changeFolder(CollectFolderBean folderBean) {
        // The bean in groupString already carries the new name, so saving it and notifying the
        // adapter updates the list.
        CollectFolderControler.single().updata(folderBean);
        controlPosition = 0;
        //刷新页面
        adapter.notifyDataSetChanged();
    }

    //   2.    删除文件夹及其数据 controlPosition  controlChildPosition
    // 添加 文件夹删除的方法
    public void deleteFolderAndCollect() {
        //获取该文件夹下的 数据
        List<CollectBean> beans = childString.get(controlPosition);
        // The folder and its entry list are read at the same index because the two lists are
        // aligned.
        CollectFolderBean folderBean = groupString.get(controlPosition);
        if (controlChildPosition == -1) {
            //删除数据
            if (beans != null && (beans.size() != 0)) {
                // Each entry of the folder is removed from the store before the folder record.
                for (int i = 0; i < beans.size(); i++) {
                    CollectControler.single().remove(beans.get(i));
                }
            }
            CollectFolderControler.single().remove(folderBean);
            //群删除数据 文件夹下 收藏
            // The folder and its item list are removed as a pair, by position, to keep the two
            // lists aligned.
            groupString.remove(controlPosition);
            childString.remove(controlPosition);
            // The position is reset after the removal so the next action starts from 0.
            controlPosition = 0;
            adapter.notifyDataSetChanged();
        } else {
            //删除单独一条
            try {
                // An out-of-range index throws and is caught below, so nothing is removed.
                CollectBean collectBean = beans.get(controlChildPosition);
                if (collectBean != null) {
                    //修改数据库数据
                    CollectControler.single().remove(collectBean);
                    // remove(int) removes by index because controlChildPosition is an int.
                    beans.remove(controlChildPosition);
                    //刷新数据
                    adapter.refresh(expandableListView,controlPosition);
                    // The positions are reset only after a successful removal.
                    controlPosition = 0;
                    controlChildPosition = -1;
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * childString is appended to here, not cleared, so it lines up with groupString only when this
     * runs on an empty list, as it does from onCreate.
     */
    public void getFolders() {
        //首先获取文件夹等级的信息
        List<CollectFolderBean> folderBeans = CollectFolderControler.single().getAll();
        groupString = folderBeans;
        // With no folders, childString stays empty.
        if (null != groupString && groupString.size() != 0) {
            getCollects();
        }
    }

    public void getCollects() {
        //获取 每个文件夹下的数据
        for (int i = 0; i < groupString.size(); i++) {
            // One lookup per folder, in list order, so folder i's entries end up at index i.
            List<CollectBean> collectBeans = CollectControler.single().getByFolderId(groupString.get(i).getId());
            //传入文件夹id 返回该文件夹下的所收藏数据
            if (collectBeans == null) {
                // A null result becomes an empty list; for folders [A, B] with nothing in B,
                // childString is [entries of A, []].
                collectBeans = new ArrayList<>();
            }
            childString.add(collectBeans);
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            finish();
        } else if (v.getId() == R.id.btn_finish) {
            // A second tap that ClickUtils treats as a fast double click within 500 ms is ignored.
            if (!ClickUtils.isFastDoubleClick(btnFinish, 500L)) {
                // The label is set from the current state before toggling, so it names the next
                // action: while editing it switches to the edit label.
                if (adapter.getEditState()) {
                    btnFinish.setText(R.string.btn_edit);
                } else {
                    btnFinish.setText(R.string.btn_finish);
                }
                adapter.setEditState();
            }
        }
    }

    private void initView() {
        btnClose = findViewById(R.id.btn_close);
        // Both title buttons send their clicks to onClick in this activity.
        btnClose.setOnClickListener(this);
        btnFinish = findViewById(R.id.btn_finish);
        btnFinish.setOnClickListener(this);
        expandableListView = findViewById(R.id.expend_list);
    }
}
