/*
 * Shows the saved folders and the URL entries in each one as an expandable list, and lets the user
 * open, rename or delete them. getFolders loads the folders, and getCollects loads the entries of
 * each folder into childString at the same index. initData then connects the adapter, the list
 * listeners and the dialogs. The button and child callbacks store the affected folder and entry
 * positions in controlPosition and controlChildPosition. The confirmation dialog then calls
 * deleteFolderAndCollect, and the rename dialog calls changeFolder; both read those positions,
 * update the store and the two lists, and then refresh the adapter.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.gyf.immersionbar.ImmersionBar;
import com.web.mdbrowser.R;
import com.web.webproject.ATest.BaseFragment;
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.CollectControler;
import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.Bean.CollectFolderControler;
import com.web.webproject.CallBack.CallBack_Adapter;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.adapter.Adapter_Extend_Collect;
import com.web.webproject.view.CollectDialog;
import com.web.webproject.view.StringDialog;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Collect extends BaseFragment implements View.OnClickListener {

    private ExpandableListView expandableListView;
    Adapter_Extend_Collect adapter;

    /**
     * Kept index-aligned with groupString, so childString.get(i) holds the entries of the folder
     * groupString.get(i); every add or remove must touch both lists at the same position.
     */
    List<List<CollectBean>> childString = new ArrayList<>();
    List<CollectFolderBean> groupString;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back.
     */
    public static Fragment_Collect newInstance() {
        Bundle mBundle = new Bundle();
        Fragment_Collect mFragment = new Fragment_Collect();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onClick(View view) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout params of the XML root are not resolved against a
        // container.
        View rootView = inflater.inflate(R.layout.fragment_collect, null);
        // The list view is looked up here and the folders are loaded next, before initData,
        // because initData hands both the view and the lists to the adapter.
        initView(rootView);

        //初始化数据
        getFolders();

        //初始化 沉浸式布局
        ImmersionBar.with(this).titleBar(R.id.layout_title).init();

        //初始化 dialog
        initData();
        return rootView;
    }

    /**
     * A single confirmation dialog, created on first use and shared by folder deletes and entry
     * deletes; controlChildPosition at confirm time decides which of the two runs.
     */
    private StringDialog stringDialog;

    private void initData() {

        //重命名 标题回掉
        callBack = new CollectDialog.CallBack() {
            @Override
            public void result(boolean isSuccess, String result) {
                // controlPosition still holds the folder that adapterClick stored when the dialog
                // was opened, so the new name goes to that folder.
                if (isSuccess) {
                    CollectFolderBean folderBean = groupString.get(controlPosition);
                    folderBean.setFolderName(result);
                    changeFolder(folderBean);
                }
            }
        };

        adapter = new Adapter_Extend_Collect();
        // The adapter receives the folder list and the entry list that the delete methods below
        // edit, before they call notifyDataSetChanged or refresh.
        adapter.setData(groupString, childString);
        expandableListView.setAdapter(adapter);
        //监听group数据点击
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning true marks the tap as handled after the entry's URL is opened.
                PageControl.getInstance().toWebActivity(getActivity(), childString.get(groupPosition).get(childPosition).getUrl());
                return true;
            }
        });
        //监听group组点击
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Every group except the one just expanded is collapsed, so at most one folder is
                // open at a time; with 3 folders, expanding group 2 collapses groups 0 and 1.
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
                // Ignores a tap when no folders were loaded or the position is past the end of the
                // list.
                if (groupString == null || (groupString.size() <= position)) return;
                controlPosition = position;
                // A value of -1 tells deleteFolderAndCollect to remove the whole folder instead of
                // a single entry.
                controlChildPosition = -1;
                //操控group文件夹信息 0
                CollectFolderBean folderBean = groupString.get(position);
                if (itemView.getId() == R.id.btn_edit) {
                    // The rename dialog is built once with its title and callback; later opens
                    // only refresh the hint to the chosen folder's current name.
                    if (collectDialog == null) {
                        collectDialog = new CollectDialog(getContext()).setTitle(R.string.tv_collect_change).setCallBack(callBack).setEditHind(folderBean.getFolderName());
                    } else {
                        collectDialog.setEditHind(folderBean.getFolderName());
                    }
                    collectDialog.show();
                } else if (itemView.getId() == R.id.btn_delete) {
                    // The dialog callback runs deleteFolderAndCollect only on confirm, using the
                    // positions stored just above.
                    if (stringDialog == null) {
                        stringDialog = new StringDialog(getContext()).setCallBack(new ICallBack() {
                            @Override
                            public void result(boolean isSuccess, String result) {
                                if (isSuccess) {
                                    deleteFolderAndCollect();
                                }
                            }
                        });
                    }
                    // The content is set before every show because the same dialog serves both
                    // folder and entry deletes.
                    stringDialog.setContent(getString(R.string.tv_collect_delete));
                    stringDialog.show();
                }
            }

            @Override
            public void childClick(View view, int groupPosition, int childPosition) {
                Logger.e(" 自view " + groupPosition + "   " + childPosition);
                controlPosition = groupPosition;
                // A real child index here makes the later confirm delete only this entry.
                controlChildPosition = childPosition;
                if (stringDialog == null) {
                    stringDialog = new StringDialog(getContext()).setCallBack(new ICallBack() {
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
        //展开group中数据
        expandableListView.expandGroup(0);
    }

    private CollectDialog collectDialog;
    private CollectDialog.CallBack callBack;
    /**
     * controlChildPosition starts at -1, which is the whole-folder case; controlPosition starts at
     * 0.
     */
    private int controlPosition, controlChildPosition = -1;

    //    1.重命名
    public void changeFolder(CollectFolderBean folderBean) {
        // The callback has already set the new name on the bean inside groupString, so saving it
        // and notifying the adapter is enough to show the change.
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
        // The folder and its entry list are looked up by the same index because the two lists are
        // aligned.
        CollectFolderBean folderBean = groupString.get(controlPosition);
        if (controlChildPosition == -1) {
            //删除数据
            if (beans != null && (beans.size() != 0)) {
                // Every entry of the folder is removed from the store before the folder record
                // itself.
                for (int i = 0; i < beans.size(); i++) {
                    CollectControler.single().remove(beans.get(i));
                }
            }
            CollectFolderControler.single().remove(folderBean);
            //群删除数据 文件夹下 收藏
            // The folder and its item list are removed as a pair, by position, so the two
            // lists stay index-aligned.
            groupString.remove(controlPosition);
            childString.remove(controlPosition);
            // The position is reset to 0 after the removal so a stale index does not carry over to
            // the next action.
            controlPosition = 0;
            adapter.notifyDataSetChanged();
        } else {
            //删除单独一条
            try {
                // An out-of-range child index throws here and is caught below, so nothing is
                // removed and the positions stay as they were.
                CollectBean collectBean = beans.get(controlChildPosition);
                if (collectBean != null) {
                    //修改数据库数据
                    CollectControler.single().remove(collectBean);
                    // controlChildPosition is an int, so this calls List.remove(int) and removes
                    // by index, not by object.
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
     * Replaces groupString with the store's current list; childString is rebuilt from it below.
     */
    public void getFolders() {
        //首先获取文件夹等级的信息
        List<CollectFolderBean> folderBeans = CollectFolderControler.single().getAll();
        groupString = folderBeans;
        // A view built again reloads the item lists too, so they stay aligned with the folders.
        childString.clear();
        // With no folders, childString stays empty, matching the empty group list.
        if (null != groupString && groupString.size() != 0) {
            getCollects();
        }
    }

    public void getCollects() {
        //获取 每个文件夹下的数据
        for (int i = 0; i < groupString.size(); i++) {
            // Entries are fetched folder by folder in list order, so the entries of folder i land
            // at index i.
            List<CollectBean> collectBeans = CollectControler.single().getByFolderId(groupString.get(i).getId());
            //传入文件夹id 返回该文件夹下的所收藏数据
            if (collectBeans == null) {
                // A null result becomes an empty list so the index alignment holds; for folders
                // [A, B] where B has nothing, childString becomes [entries of A, []].
                collectBeans = new ArrayList<>();
            }
            childString.add(collectBeans);
        }
    }


    public boolean getEditState() {
        // Reports false until initData has created the adapter.
        return adapter == null ? false : adapter.getEditState();
    }

    public void changeEditState() {
        // Does nothing before the adapter exists.
        if (adapter != null) {
            adapter.setEditState();
        }

    }


    private void initView(View rootView) {
        expandableListView = rootView.findViewById(R.id.expend_list);
    }
}
