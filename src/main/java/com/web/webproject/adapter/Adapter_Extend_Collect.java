/*
 * Shows bookmark folders as expandable groups with their bookmarks as children, read from two
 * lists given to setData, where index i of the child list holds folder i's bookmarks. Group rows
 * show the folder name and a count, and child rows show the bookmark title. setEditState switches
 * every row's edit and delete buttons on or off. Button taps go to the CallBack_Adapter: group
 * buttons report their group position through adapterClick, and child delete buttons report the
 * group and child positions through childClick, each read from a tag set at bind time. refresh
 * redraws through a Handler rather than by calling notifyDataSetChanged directly.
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
import com.web.webproject.Bean.CollectBean;
import com.web.webproject.Bean.CollectFolderBean;
import com.web.webproject.CallBack.CallBack_Adapter;

import java.util.ArrayList;
import java.util.List;

public class Adapter_Extend_Collect extends BaseExpandableListAdapter {

    private CallBack_Adapter callBackAdapter;
    public void setCallBackAdapter(CallBack_Adapter callBackAdapter) {
        this.callBackAdapter = callBackAdapter;
    }


    /**
     * Folders and their bookmarks are matched by index; the child list starts empty, so every
     * folder counts 0 children until setData.
     */
    List<CollectFolderBean> groupString;
    List<List<CollectBean>> childString = new ArrayList<>();

    public Adapter_Extend_Collect(){
    }

    /**
     * Both references are kept as given and nothing is redrawn here, so a notify has to follow.
     */
    public void setData(List<CollectFolderBean> groupString, List<List<CollectBean>> childString) {
        this.groupString = groupString;
        this.childString = childString;
    }


    @Override
    public int getGroupCount() {
        return groupString==null?0:groupString.size();
    }




    @Override
    public int getChildrenCount(int groupPosition) {

        // A null or empty outer list gives 0 for every folder, so 3 folders with an empty child
        // list each show 0; otherwise the folder must have an entry, and a null entry counts as 0.
        if(childString==null||childString.size()==0){
            return 0;
        }

        List<CollectBean> list = childString.get(groupPosition);
        return (list==null?0:list.size());
    }

    @Override
    public Object getGroup(int groupPosition) {
        // There are no bounds or null checks here: positions are expected to come from the counts
        // above.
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
        // Child ids are only unique within one folder, since the first bookmark of every folder
        // has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are positions, which move when entries are added or removed.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder = null;
        if(null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partent_item, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = convertView.findViewById(R.id.label_group_normal);

            groupViewHolder.tvCount = convertView.findViewById(R.id.tv_Count);
            groupViewHolder.btnEdit = convertView.findViewById(R.id.btn_edit);
            groupViewHolder.btnDelete = convertView.findViewById(R.id.btn_delete);

            // One listener serves both buttons: the callback gets the tapped view, which tells
            // edit from delete, and the position comes from the view's tag at tap time; without a
            // callback nothing happens.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callBackAdapter != null){
                        callBackAdapter.adapterClick(v,(Integer) v.getTag());
                    }
                }
            };
            groupViewHolder.btnDelete.setOnClickListener(listener);
            groupViewHolder.btnEdit.setOnClickListener(listener);


            // The holder is stored on the row, so a reused row skips the view lookups.
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }
        // A reused row's buttons must report the position bound now, not the first one.
        groupViewHolder.btnEdit.setTag(groupPosition);
        groupViewHolder.btnDelete.setTag(groupPosition);
        // Edit mode shows both buttons; otherwise they are GONE and take no space.
        if (editState){
            groupViewHolder.btnDelete.setVisibility(View.VISIBLE);
            groupViewHolder.btnEdit.setVisibility(View.VISIBLE);
        }else {
            groupViewHolder.btnDelete.setVisibility(View.GONE);
            groupViewHolder.btnEdit.setVisibility(View.GONE);
        }
        groupViewHolder.tvTitle.setText(groupString.get(groupPosition).getFolderName());

        // An empty outer list is allowed, as in getChildrenCount.
        List<CollectBean> list = childString==null||childString.size()==0 ? null : childString.get(groupPosition);
        // For example, 3 bookmarks format as "3 bookmark".
        groupViewHolder.tvCount.setText(String.format("%d bookmark",list==null?0:list.size()));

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
        // The delete button reports this bind's positions, also on a reused row.
        childViewHolder.btnDelete.setTag(new int[]{groupPosition, childPosition});

        if (editState){
            childViewHolder.btnDelete.setVisibility(View.VISIBLE);
        }else {
            childViewHolder.btnDelete.setVisibility(View.GONE);
        }

        // The title is set only when both positions fall inside childString and the folder's list
        // is not null.
        if(childString!=null && childString.size()>groupPosition && childString.get(groupPosition) !=null && childString.get(groupPosition).size()>childPosition){
            childViewHolder.tvTitle.setText(childString.get(groupPosition).get(childPosition).getTitle());
        }


        return convertView;
    }
    boolean editState = false;
    /**
     * Each call flips the mode, then redraws all rows so the button visibility follows.
     */
    public void setEditState() {
        editState = !editState;
        notifyDataSetChanged();

    }

    /**
     * Created with no looper argument, so it runs on the thread that built the adapter; refresh
     * posts to it, and the redraw happens when that message is handled.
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
        TextView tvTitle;
        TextView tvCount;
        ImageView btnEdit;
        ImageView btnDelete;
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
