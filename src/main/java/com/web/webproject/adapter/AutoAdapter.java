/*
 * Feeds a dropdown list, such as search suggestions, with the names from a list of ResultBean,
 * using plain TextViews built in code. setData replaces the list and refreshes the view, and
 * tapping a row reports that row's name through the CallBack. getFilter performs no filtering, so
 * the rows shown are exactly the list last passed to setData.
 */
package com.web.webproject.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.web.webproject.Bean.ResultBean;

import java.util.List;

public class AutoAdapter extends BaseAdapter implements Filterable {

    List<ResultBean> data=null;
    CallBack callBack;
    Context context;
    public AutoAdapter(Context context) {
        this.context=context;
    }
    public void setCallBack(CallBack callBack){
        this.callBack=callBack;
    }

    /**
     * Keeps the caller's list by reference and notifies at once so the dropdown redraws with the
     * new rows.
     */
    public void setData(List<ResultBean> mSearchList) {
        data=mSearchList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView textView;
        if(convertView==null){

            textView=new TextView(parent.getContext());
            textView.setPadding(35,15,35,15);
        }else{
            textView=(TextView) convertView;
        }
        // Rebind on every call so a recycled view reports its current position
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is checked again at tap time because setData may have replaced the list
                // with a shorter one since this row was bound.
                if(data!=null&&data.size()>position){
                    ResultBean bean = data.get(position);
                    if(callBack!=null){
                        callBack.clikItem(bean.getName());
                    }
                }
            }
        });
        // If the position is past the end, the recycled view keeps its old text.
        if(data!=null&&data.size()>position){
            ResultBean bean = data.get(position);
            textView.setText(bean.getName());
        }
        return textView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

            }
        };
    }

    public interface CallBack{
        void clikItem(String name);
    }
}
