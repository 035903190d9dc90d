/*
 * Shows history entries grouped under text labels, from two lists given to setData, where index i
 * of the child list holds group i's entries. Group rows show only the label. Child rows show the
 * entry title and, in the edit mode toggled by setEditState, a delete button that reports the
 * group and child positions to the CallBack_Adapter through childClick. refresh redraws through a
 * Handler bound to the thread that created the adapter.
 */
package com.web.webproject.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.HistoryBean;
import com.web.webproject.CallBack.CallBack_Adapter;
import com.web.webproject.utils.Los;

import java.util.List;

public class Adapter_Extend_History extends BaseExpandableListAdapter {

    private CallBack_Adapter callBackAdapter;

    public void setCallBackAdapter(CallBack_Adapter callBackAdapter) {
        this.callBackAdapter = callBackAdapter;
    }

    /**
     * Group labels, matched by index with childString.
     */
    List<String> groupString;  //句柄名称
    List<List<HistoryBean>> childString;

    /**
     * Both references are kept as given and nothing is redrawn here.
     */
    public void setData(List<String> groupString, List<List<HistoryBean>> childString) {
        this.groupString = groupString;
        this.childString = childString;
    }


    @Override
    public int getGroupCount() {
        return groupString==null?0:groupString.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The outer list has no null check, so once groupString has entries, childString must have
        // one per group; a null entry counts as 0.
        List<HistoryBean> list = childString.get(groupPosition);

        return (list==null?0:list.size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupString.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childString.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, since every group's first entry has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which move when entries are added or removed.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if(null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_extend_history_parent, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTime = convertView.findViewById(R.id.text);


            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBackAdapter != null){
                        callBackAdapter.adapterClick(v,groupPosition);
                    }
                }
            };


            // The holder is stored on the row, so a reused row skips the lookup.
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        groupViewHolder.tvTime.setText(groupString.get(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder = null;
        if(null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.tvTitle = convertView.findViewById(R.id.expand_child);
            childViewHolder.btnDelete = convertView.findViewById(R.id.btn_delete);

            childViewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the {group, child} pair stored at bind time.
                    int[] pos = (int[]) v.getTag();
                    callBackAdapter.childClick(v,pos[0],pos[1]);
                }
            });


            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }
        // A reused row's delete button must report the positions bound now, not the first ones.
        childViewHolder.btnDelete.setTag(new int[]{groupPosition, childPosition});

        // Edit mode shows the delete button; otherwise it is GONE and takes no space.
        if (editState){
            childViewHolder.btnDelete.setVisibility(View.VISIBLE);
        }else {
            childViewHolder.btnDelete.setVisibility(View.GONE);
        }

        // The title is set only when both positions fall inside childString and the group's list
        // is not null.
        if(childString!=null && childString.size()>groupPosition && childString.get(groupPosition) !=null && childString.get(groupPosition).size()>childPosition){
            childViewHolder.tvTitle.setText(childString.get(groupPosition).get(childPosition).getTitle());
        }


        return convertView;
    }
    boolean editState = false;
    public void setEditState() {
        // Each call flips the mode, then redraws every row so the delete buttons follow.
        editState = !editState;
        Los.e("数据","历史 状态刷新");
        notifyDataSetChanged();

    }

    /**
     * Created with no looper argument, so messages are handled on the thread that built the
     * adapter; refresh only posts one.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }
    };

    public void refresh(ExpandableListView groupListView,int position) {
        handler.sendMessage(new Message());
    }

    public boolean getEditState() {
        return editState;
    }

    static class GroupViewHolder{
        TextView  tvTime;
    }

    static class ChildViewHolder{
        TextView tvTitle;
        ImageView btnDelete;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so child click events reach the list.
        return true;
    }
}
