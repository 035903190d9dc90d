/*
 * Base list adapter. Subclasses supply bindView and row layouts, and the adapter can append one
 * footer row while more data may load. The footer is an extra position after the data, typed
 * TYPE_LOAD_MORE. Binding the footer calls loadingMore, which subclasses override to fetch the
 * next page.
 */
package com.web.webproject.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.web.mdbrowser.R;

import java.util.List;

/**
 * 通用 RecyclerView 适配器; 布局按 viewType 取 layoutIds[viewType], 可开启底部"加载更多"
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleAdapter<T>.MyViewHolder> {

    public static final int TYPE_LOAD_MORE = -1;

    protected Context context;
    /**
     * Held by reference, so addDataAll and clearAll change the caller's list too.
     */
    protected List<T> datas;
    protected int[] layoutIds;
    private boolean loadMore = false;

    public BaseRecycleAdapter(Context context, List<T> datas, int... layoutIds) {
        this.context = context;
        this.datas = datas;
        this.layoutIds = layoutIds;
    }

    public abstract void bindView(MyViewHolder holder, T data, int position);

    /**
     * 底部加载条出现时调用
     */
    public void loadingMore() {
    }

    public void openLoadMore() {
        loadMore = true;
        notifyDataSetChanged();
    }

    /**
     * 没有更多数据, 去掉底部加载条
     */
    public void finishLoadingMore() {
        loadMore = false;
        notifyDataSetChanged();
    }

    public void addDataAll(List<T> list) {
        // Null or empty pages are ignored without a refresh.
        if (list == null || list.isEmpty()) return;
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void clearAll() {
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Data rows always get view type 0, so only layoutIds[0] is used unless a subclass
        // overrides this and returns other indexes.
        return position >= datas.size() ? TYPE_LOAD_MORE : 0;
    }

    @Override
    public int getItemCount() {
        return datas.size() + (loadMore ? 1 : 0);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer always uses item_load_more. Inflating against the parent without attaching
        // lets the row take the RecyclerView's layout params.
        int layout = viewType == TYPE_LOAD_MORE ? R.layout.item_load_more : layoutIds[viewType];
        return new MyViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (position >= datas.size()) {
            // Fires on every bind of the footer, including rebinds after notifyDataSetChanged, so
            // an override has to tolerate repeated calls.
            loadingMore();
        } else {
            bindView(holder, datas.get(position), position);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V find(int id) {
            // Caches each lookup by id. The cast is unchecked, so a wrong expected type fails with
            // ClassCastException at the caller.
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }
}
