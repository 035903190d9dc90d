/*
 * Shows stored browsing history grouped by date in an expandable list. getHistroyData fetches the
 * records, and getTimeList splits them into timeData, which holds the date labels, and
 * historyData, which holds a parallel list of the records for each label. initAdapter connects the
 * lists to the adapter only when there is data. It keeps one date open at a time, opens a tapped
 * record and closes the host activity, and deletes a record when its child button is tapped.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.web.mdbrowser.R;
import com.web.webproject.ATest.BaseFragment;
import com.web.webproject.Bean.HistoryBean;
import com.web.webproject.Bean.HistoryControler;
import com.web.webproject.CallBack.CallBack_Adapter;
import com.web.webproject.DataUtils;
import com.web.webproject.adapter.Adapter_Extend_History;
import com.web.webproject.utils.Los;
import com.web.webproject.view.StringDialog;
import com.xuexiang.xutil.common.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class Fragment_Histroy extends BaseFragment {


    public static Fragment_Histroy newInstance() {
        Bundle mBundle = new Bundle();
        Fragment_Histroy mFragment = new Fragment_Histroy();
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    private ExpandableListView expandableListView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same layout and expend_list view as the collect screen are reused.
        View rootView = inflater.inflate(R.layout.fragment_collect, null);
        expandableListView = rootView.findViewById(R.id.expend_list);
        // The data is built before initAdapter because initAdapter skips all setup when there is
        // no history.
        getHistroyData();
        initAdapter();
        return rootView;
    }
    /**
     * Group and child index of the record to delete, set by the child callback just before
     * deleteHistory runs.
     */
    private int controlChildPosition, controlPosition;
    private Adapter_Extend_History adapter;

    private void initAdapter() {
        // With no records, no adapter is created and the list stays empty; changeEditState checks
        // for this.
        if (null == historyData || null == timeData) {
            return;
        }
        adapter = new Adapter_Extend_History();
        adapter.setData(timeData, historyData);
        expandableListView.setAdapter(adapter);
        //展开group中数据 0
        expandableListView.expandGroup(0);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Opens the record's URL and then finishes the host activity, so going back does
                // not return to this list.
                PageControl.getInstance().toWebActivity(getActivity(), historyData.get(groupPosition).get(childPosition).getUrl());
                getActivity().finish();
                return true;
            }
        });
        //监听group组点击
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Every other date group is collapsed, so only the group just expanded stays open.
                for (int i = 0, count = adapter.getGroupCount(); i < count; i++) {
                    if (i != groupPosition) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        //adapter button 按钮回调 删除单条
        adapter.setCallBackAdapter(new CallBack_Adapter() {
            // Group-level buttons have no action on this screen.
            @Override
            public void adapterClick(View view, int groupPosition) {

            }
            @Override
            public void childClick(View view, int groupPosition, int childPosition) {
                Logger.e(" 自view " + groupPosition + "   " + childPosition);
                controlPosition = groupPosition;
                controlChildPosition = childPosition;
                // The record is deleted at once, with no confirmation step.
                deleteHistory();
            }
        });
    }
    // 删除单条历史记录
    public void deleteHistory() {
        //获取该日期下的 数据
        List<HistoryBean> beans = historyData.get(controlPosition);
        try {
            // An out-of-range index throws here and is caught below, leaving the data unchanged.
            HistoryBean historyBean = beans.get(controlChildPosition);
            if (historyBean != null) {
                //修改数据库数据
                HistoryControler.single().remove(historyBean);
                // The record is removed by index; the date group stays in timeData even when its
                // list becomes empty.
                beans.remove(controlChildPosition);
                //刷新数据
                adapter.refresh(expandableListView, controlPosition);
                // The positions are reset only after a successful delete.
                controlPosition = 0;
                controlChildPosition = -1;
            }
        } catch (Exception e) {

        }
    }





    private StringDialog stringDialog;

    /**
     * Parallel lists: timeData.get(i) is the date label of the records in historyData.get(i).
     */
    List<List<HistoryBean>> historyData;
    List<String> timeData;

    private void getHistroyData() {
        // A view built again starts from empty lists, so groups are not added twice.
        historyData = null;
        timeData = null;
        List<HistoryBean> histroy = HistoryControler.single().getF150Item();
        if (histroy == null || histroy.size() == 0) {
            Los.e("历史数据： ", "   n ull ");
        } else {
            Los.e("历史数据： ", "  个数 " + histroy.size());
            getTimeList(histroy);
        }
    }

    /**
     * Date string of the group being built during getTimeList; it is set back to "" after the last
     * record.
     */
    String tempTime = "";

    // 按日期将历史记录分组
    void getTimeList(List<HistoryBean> histroy) {
        // The group currently being filled; it is null until the first record.
        List<HistoryBean> listHistory = null;
        for (int i = 0, count = histroy.size(); i < count; i++) {
            HistoryBean bean = histroy.get(i);
            // The formatted date string is the grouping key, so only records next to each other in
            // the input with equal strings share a group.
            String time = DataUtils.getDateToString(bean.getTime());
            Los.e("数据:", "title: " + bean.getTitle() + "   Time " + time);
            // A new date closes the previous group, starts a new one with this record, and adds
            // the new label.
            if (!tempTime.equals(time)) {
                tempTime = time;
                if (null == historyData) {
                    historyData = new ArrayList<>();
                }
                if (null != listHistory) {
                    historyData.add(listHistory);
                }
                listHistory = new ArrayList<>();
                listHistory.add(bean);
                if (null == timeData) {
                    timeData = new ArrayList<>();
                }
                timeData.add(tempTime);
            } else {
                listHistory.add(bean);
            }
            // The last record closes the open group; for dates A, A, B this gives timeData [A, B]
            // and historyData [[a1, a2], [b1]].
            if (i + 1 == histroy.size()) {
                historyData.add(listHistory);
                listHistory = null;
                // Resetting the key lets a later call start a fresh group at its first record.
                tempTime = "";
            }
        }
    }

    public void changeEditState() {
        Los.e("数据", "历史 122 状态刷新");
        // Does nothing when there was no history and no adapter was built.
        if (adapter != null) {
            adapter.setEditState();
        }
    }


}
