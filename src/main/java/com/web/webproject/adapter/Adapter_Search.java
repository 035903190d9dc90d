/*
 * Feeds a ListView of search results that always ends with one extra row. Each ResultBean gets a
 * row showing its name, chapter name, URL and a download-support note, while every position past
 * the list shows the layoutTogoogle panel instead. Callers pass in the data and a Context through
 * setResultBeans, then getCount and getView build the rows from that list. The Context is read
 * only when a result row is bound.
 */
package com.web.webproject.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.utils.Los;

import java.util.List;

public class Adapter_Search extends BaseAdapter {

    Context context;
    List<ResultBean> resultBeans=null;

    int num=0;

    /**
     * Must run before any result row is bound, because getView reads the Context stored here for
     * the download-support string. The list is kept by reference, and nothing here triggers a
     * refresh.
     */
    public void setResultBeans(Context context, List<ResultBean> resultBeans) {
        this.context=context;
        this.resultBeans = resultBeans;
    }

    @Override
    public int getCount() {
        // Reserves one row past the data: null or empty gives 1, and three results give 4, with
        // positions 0 to 2 for results and 3 for the extra row.
        if (resultBeans ==null||resultBeans.size()==0){
            return 1;
        }else {
            return resultBeans.size()+1;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled view is reused only if its tag holds a ViewHolder; otherwise the item layout
        // is inflated and its holder is stored as the tag.
        if (convertView != null&&convertView.getTag() instanceof  ViewHolder) {
            holder= (ViewHolder) convertView.getTag();
        } else {
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_serarch_result,null);
            holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }

       // Positions at or beyond the list size take the layoutTogoogle panel and hide the result
       // layout. This includes the single row shown when the list is null.
       if (resultBeans ==null||resultBeans.size()<=position){
            holder.layoutTogoogle.setVisibility(View.VISIBLE);
            holder.layoutItem.setVisibility(View.GONE);
        }else {
            holder.layoutTogoogle.setVisibility(View.GONE);
            holder.layoutItem.setVisibility(View.VISIBLE);

            final ResultBean resultBean =resultBeans.get(position);
            // INVISIBLE rather than GONE keeps the space of tvLastes in the layout.
            holder.tvLastes.setVisibility(View.INVISIBLE);
            // A nonzero state from DownLoadUtils for the URL shows the download-support text, and
            // zero clears it. Clearing matters because a recycled row may still hold the text from
            // an earlier result.
            if (DownLoadUtils.instance().getURLState(resultBean.getUrl())!= 0){
                holder.tvItemSearchIsdownload.setText(context.getString(R.string.suppportdownload));
            }else{
                Los.e(" url： --"+resultBean.getUrl()+"--");
                holder.tvItemSearchIsdownload.setText("");
            }
            holder.tvItemSearchUrl.setText(resultBean.getUrl());
            holder.tvItemSearchLastName.setText(resultBean.getChapter_name());
            holder.tvItemSearchName.setText(resultBean.getName());

        }
        return convertView;
    }

    class ViewHolder {

        protected TextView tvItemSearchUrl;
        protected TextView tvItemSearchLastName;
        protected TextView tvItemSearchName;
        protected TextView tvItemSearchIsdownload;
        protected  ConstraintLayout layoutItem;
        protected  ConstraintLayout layoutTogoogle;
        protected RelativeLayout     layout;
        private  TextView tvLastes;

        ViewHolder(View view) {
            initView(view);
        }

        private void initView(View view) {
            tvItemSearchUrl = (TextView) view.findViewById(R.id.tv_item_search_url);
            tvItemSearchName = (TextView) view.findViewById(R.id.tv_item_search_name);
            tvItemSearchLastName = (TextView) view.findViewById(R.id.tv_item_search_lastName);
            tvItemSearchIsdownload = (TextView) view.findViewById(R.id.tv_item_search_isdownload);
            tvLastes = (TextView) view.findViewById(R.id.tv_item_search_lase);
            layoutItem=(ConstraintLayout)view.findViewById(R.id.layout_item);
            layoutTogoogle=(ConstraintLayout)view.findViewById(R.id.layout_togoogle);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
        }
    }


}
