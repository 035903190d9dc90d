/*
 * Drives a RecyclerView over a mixed list where TitleBean entries become section headers and
 * ResultBean entries become cards with a cover image, name, chapter name and up to two tags. A
 * loading footer follows once the list holds more than 20 entries. getItemCount and
 * getItemViewType decide the row kinds, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it while asking the CallBack for more data as binding nears the end.
 * needLoadingMore is shared state: it gates those loadMore requests and picks the footer text.
 */
package com.web.webproject.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.web.mdbrowser.R;
import com.web.webproject.Bean.Bean;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.TitleBean;
import com.web.webproject.Tools.DimenUtils;
import com.web.webproject.utils.Los;

import java.util.List;

public class Adapter_similar extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder; TypeMore
     * marks the footer position past the data.
     */
    static final int TypeTitle = 0;
    static final int TypeManga = 1;
    static final int TypeMore = 3;

    /**
     * Starts true. Setting it false stops loadMore requests and switches the footer to the
     * finished text, but the setter calls no notify method, so the change shows only when rows are
     * next bound.
     */
    boolean needLoadingMore = true;
    public void setNeedLoadingMore(boolean needLoadingMore) {
        this.needLoadingMore = needLoadingMore;
    }
    List<Bean> homeDatas;
    Context context;

    /**
     * The list is kept by reference, so entries the caller adds appear only after the caller
     * notifies the adapter.
     */
    public Adapter_similar(List<Bean> homeDatas, Context context) {
        this.homeDatas = homeDatas;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case TypeMore:
                View more = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_textview,null);
                return new MoreViewHolder(more);
            case TypeTitle:
                View title = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_title,null);
                return new TitleViewHolder(title);
            case TypeManga:
                View manga = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_manga,null);
                return new MangaViewHolder(manga);
        }
        // Not reached for the codes getItemViewType produces, since it only ever returns the three
        // cases handled above.
        return null;
    }

    CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        // Prefetch trigger: with more than 15 entries, binding any of the last three data
        // positions or the footer calls loadMore. For example, with 20 entries positions 17, 18
        // and 19 qualify. It fires on every such bind, so repeated calls can arrive before new
        // data lands.
        if (homeDatas != null && homeDatas.size() > 15) {
            if(homeDatas.size() - position <= 3){
                if (callBack != null && needLoadingMore) {
                    callBack.loadMore();
                }
            }
        }

        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            TitleBean titleBean = (TitleBean) homeDatas.get(position);
            String title = titleBean.getName();
            // Two specific section titles get 10dp top padding instead of 5dp; bottom padding
            // stays 5dp for all headers.
            if(title.equals(context.getString(R.string.title_manganes))||title.equals(context.getString( R.string.title_download))){
                titleViewHolder.layout.setPadding(0, DimenUtils.dip2px(context,10),0,DimenUtils.dip2px(context,5));
            }else{
                titleViewHolder.layout.setPadding(0, DimenUtils.dip2px(context,5),0,DimenUtils.dip2px(context,5));
            }
            titleViewHolder.tvItemStartTitle.setText(title);
            // Headers in this list never show the more button.
            titleViewHolder.btnitemStartMore.setVisibility(View.GONE);
        } else if (holder instanceof MangaViewHolder) {

            MangaViewHolder mangaHolder = (MangaViewHolder) holder;
            final ResultBean mangaBean = (ResultBean) homeDatas.get(position);

            //加载图片
            String url_icon = mangaBean.getImage();
            String mangaName = mangaBean.getName();
            // The same logo_error image serves as the placeholder while loading and as the
            // fallback when loading fails.
            Glide.with(context).load(url_icon).placeholder(R.mipmap.logo_error).error(R.mipmap.logo_error).into(mangaHolder.ivItemMangaIcon);
            mangaHolder.itItemStartMangaName.setText(mangaName);
            mangaHolder.itItemStartMangaNewsName.setText(mangaBean.getChapter_name());

            //加载标签
            if (mangaBean.getTags()==null||mangaBean.getTags().length==0){

                mangaHolder.item_tag1.setVisibility(View.GONE);
                mangaHolder.item_tag2.setVisibility(View.GONE);
            }else {
                // With one tag only item_tag1 shows. With two or more, only the first two are
                // displayed and the rest are ignored. Visibility is set in every branch because
                // holders are recycled and may still show an earlier card's tags.
                if(mangaBean.getTags().length==1){
                    mangaHolder.item_tag1.setVisibility(View.VISIBLE);
                    mangaHolder.item_tag2.setVisibility(View.GONE);
                    mangaHolder.item_tag1.setText(mangaBean.getTags()[0]);

                }else{
                    mangaHolder.item_tag1.setVisibility(View.VISIBLE);
                    mangaHolder.item_tag2.setVisibility(View.VISIBLE);
                    mangaHolder.item_tag1.setText(mangaBean.getTags()[0]);
                    mangaHolder.item_tag2.setText(mangaBean.getTags()[1]);

                }

            }

            // Only the cover image is clickable. The listener captures this row's bean, so the
            // callback receives the item that was bound.
            mangaHolder.ivItemMangaIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Los.e(" item 内容"+mangaBean.toString());
                    if (callBack != null) {
                        callBack.clickItem(mangaBean);
                    }
                }
            });

        } else if (holder instanceof MoreViewHolder) {

            MoreViewHolder moreViewHolder = (MoreViewHolder) holder;

            // Footer text follows needLoadingMore: loading text while more is expected, finished
            // text otherwise.
            if (needLoadingMore) {
                moreViewHolder.text.setStreamState(true);
                moreViewHolder.text.setText(R.string.loadingmore);
            } else {
                moreViewHolder.text.setStreamState(false);
                moreViewHolder.text.setText(R.string.loading_finish);
            }
        }

    }


    @Override
    public int getItemCount() {
        // The footer is counted only above 20 entries: 20 entries give 20 rows, 21 give 22, and
        // null or empty gives 0.
        if(homeDatas==null||homeDatas.size()==0){
            return 0;
        }else if(20<homeDatas.size()) {
            return homeDatas.size() + 1;
        }else {
            return  homeDatas.size() ;
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Any position past the data is the footer. Entries that are neither TitleBean nor
        // ResultBean fall back to the title type.
        if (homeDatas.size() <= position) {
            return TypeMore;
        }
        if (homeDatas.get(position) instanceof TitleBean) {
            return TypeTitle;
        }
        if (homeDatas.get(position) instanceof ResultBean) {
            return TypeManga;
        }
        return TypeTitle;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {

        protected TextView tvItemStartTitle;
        protected LinearLayout btnitemStartMore;
        protected RelativeLayout layout;

        public TitleViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            tvItemStartTitle = (TextView) view.findViewById(R.id.tv_item_start_title);
            btnitemStartMore = (LinearLayout) view.findViewById(R.id.btnitem_start_more);
            layout=(RelativeLayout) view.findViewById(R.id.layout);
            // Header text is fixed at 16sp, with fake bold applied to its Paint.
            tvItemStartTitle.setTextSize(16);
            tvItemStartTitle.getPaint().setFakeBoldText(true);//加粗
        }
    }

    class MoreViewHolder extends RecyclerView.ViewHolder {

        protected MyTextView text;
        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            text = (MyTextView) view.findViewById(R.id.text);
        }
    }

    class MangaViewHolder extends RecyclerView.ViewHolder {

        protected ImageView ivItemMangaIcon;
        protected TextView itItemStartMangaNewsName;
        protected TextView itItemStartMangaName;
        private  LinearLayout layout;
        private TextView item_tag1;
        private TextView item_tag2;
        public MangaViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            ivItemMangaIcon = (ImageView) view.findViewById(R.id.iv_item_mangaIcon);
            itItemStartMangaNewsName = (TextView) view.findViewById(R.id.it_item_start_manga_newsName);
            itItemStartMangaName = (TextView) view.findViewById(R.id.it_item_start_mangaName);
            layout=(LinearLayout) view.findViewById(R.id.layout_item_manga);
            item_tag1=(TextView) view.findViewById(R.id.item_tag1);
            item_tag2=(TextView) view.findViewById(R.id.item_tag2);
            // Posted so it runs after layout, when the width is known. Height becomes width*4/3
            // with integer division, so 300px wide gives 400px tall and 301 gives 401.
            ivItemMangaIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = ivItemMangaIcon.getWidth();
                    ViewGroup.LayoutParams params = ivItemMangaIcon.getLayoutParams();
                    params.height = width*4/3;
                    ivItemMangaIcon.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * Implemented by the host: loadMore is called during binding near the end of the list, and
     * clickItem when a card's cover is tapped.
     */
    public interface CallBack {
        void loadMore();
        void clickItem(Bean bean);
    }
}
