/*
 * Drives a home-screen RecyclerView in which adapter position 0 is always a fixed top header
 * (search bar plus ranking, download and similar-page shortcuts), and every later position shows
 * one entry of homeDatas, shifted by one. getItemViewType picks a layout from the runtime class of
 * the entry: TitleBean gives a section title, DownLoadBean a downloaded manga, UrlBeann an index
 * shortcut and ResultBean a favorite. onBindViewHolder fills each holder and forwards taps to the
 * CallBack set by setCallBack, or opens pages through PageControl. Binding near the end of a long
 * list also asks the callback to load more.
 */
package com.web.webproject.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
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
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.TitleBean;
import com.web.webproject.Bean.UrlBeann;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.Tools.DimenUtils;
import com.web.webproject.UI.PageControl;
import com.web.webproject.utils.Los;

import java.io.File;
import java.util.List;

public class Adapter_start extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes shared by getItemViewType and onCreateViewHolder; a code missing from the
     * onCreateViewHolder switch would leave it returning null.
     */
    static final int TypeTitle = 0;
    static final int TypeManga = 1;
    static final int TypeIndex = 2;
    static final int TypeTop = 3;
    static final int TypeFavorite = 4;
    /**
     * Mixed list of beans whose classes decide the row type; held by reference, so setHomeDatas
     * only swaps the list and does not notify the RecyclerView itself.
     */
    List<Bean> homeDatas;
    CallBack callBack;
    Context context;
    /**
     * Selects the search hint in the top header: exactly "Manga" shows search_hint, any other
     * value shows search_anime_hint.
     */
    String Type="Manga";
    /**
     * Used only for manga rows to find a locally stored cover; when it is null, manga rows load no
     * image at all.
     */
    private Helper_Manga helperManga;
    public Adapter_start(List<Bean> homeDatas, Helper_Manga helperManga,Context context) {
        this.homeDatas = homeDatas;
        this.helperManga = helperManga;
        this.context=context;
    }

    public void setHomeDatas(List<Bean> datas) {
        homeDatas = datas;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Each view type inflates its own layout, except favorites, which reuse the manga layout and
     * differ only in holder class.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder rv=null;
        switch (viewType){
            case TypeTitle:
                View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_title,null);
                rv=new TitleViewHolder(view);
                break;
            case TypeManga:
                View view_Manga=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_manga,null);
                rv=new MangaViewHolder(view_Manga);
                break;
            case TypeFavorite:
                View view_Favorite=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_manga,null);
                rv=new FavoriteViewHolder(view_Favorite);
                break;
            case TypeIndex:
                View view_index=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_index,null);
                rv=new IndexViewHolder(view_index);
                break;
            case TypeTop:
                View view_top=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stat_top,null);
                rv=new TopViewHolder(view_top);
                break;
        }
        return rv;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Converts the adapter position to a homeDatas index, because position 0 is the top
            // header; for the header itself this gives -1, and the header branch never reads the
            // list.
            position=position-1;
            // Pages only lists longer than 15 entries once binding reaches the last three; with 20
            // entries, adapter position 18 gives index 17 and 20 - 17 = 3, so loadMore fires, and
            // it can fire again for each later row bound.
            if (homeDatas != null && homeDatas.size() > 15 && (homeDatas.size() - position) <= 3 && callBack != null) {
                callBack.loadMore();
            }
            if (holder instanceof TitleViewHolder) {
                TitleViewHolder v = (TitleViewHolder) holder;
                TitleBean bean = (TitleBean) homeDatas.get(position);
                String name = bean.getName();
                // The two named sections get 10dp top padding instead of 5dp, which sets them
                // further apart from the row above.
                if (name.equals(context.getString(R.string.title_manganes)) || name.equals(context.getString(R.string.title_download))) {
                    v.layout.setPadding(0, DimenUtils.dip2px(context, 10), 0, DimenUtils.dip2px(context, 5));
                } else {
                    v.layout.setPadding(0, DimenUtils.dip2px(context, 5), 0, DimenUtils.dip2px(context, 5));
                }
                v.tvItemStartTitle.setText(name);
                // Visibility is set in both branches because holders are recycled and may still
                // show the state of a previous title.
                if (bean.isMore()) {
                    v.btnitemStartMore.setVisibility(View.VISIBLE);
                } else {
                    v.btnitemStartMore.setVisibility(View.GONE);
                }
                // The listener captures this binding's bean, so it is re-attached on every bind to
                // keep recycled holders pointing at the current title.
                v.btnitemStartMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callBack != null) {
                            callBack.clickMore(bean);
                        }
                    }
                });
            } else if (holder instanceof MangaViewHolder) {
                MangaViewHolder vm = (MangaViewHolder) holder;
                DownLoadBean item = (DownLoadBean) homeDatas.get(position);
                // The second text line is hidden for downloaded manga; only favorites fill it with
                // a chapter name.
                vm.itItemStartMangaNewsName.setVisibility(View.INVISIBLE);
                String name = item.getName();
                // An entry with an empty name stays in the grid as a blank cell: INVISIBLE keeps
                // the space, unlike GONE.
                if (TextUtils.isEmpty(name)) {
                    vm.layout.setVisibility(View.INVISIBLE);
                } else {
                    vm.layout.setVisibility(View.VISIBLE);
                    if(helperManga!=null) {
                        // A local cover file is preferred when the helper can resolve one from the
                        // manga URL and icon; otherwise the remote icon is loaded with the error
                        // logo as placeholder.
                        File mangaIcon = helperManga.getMangaIcon(item.getUrl(), item.getIcon());
                        if(mangaIcon!=null) {
                            Glide.with(context).load(mangaIcon).error(R.mipmap.logo_error).into(vm.ivItemMangaIcon);
                        }else {
                            Glide.with(context)
                                    .load(item.getIcon())
                                    .placeholder(R.mipmap.logo_error)
                                    .error(R.mipmap.logo_error)
                                    .into(vm.ivItemMangaIcon);
                        }
                    }
                    vm.itItemStartMangaName.setText(name);
                }
                // The tap listener is set even for blank cells, so tapping an invisible icon area
                // still reaches clickDownLoad.
                vm.ivItemMangaIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callBack!=null){
                            callBack.clickDownLoad(item);
                        }
                    }
                });
            }else if(holder instanceof  FavoriteViewHolder){
                // A failure in a favorite row is logged here so it does not abort the rest of the
                // bind.
                try {
                    FavoriteViewHolder vf = (FavoriteViewHolder) holder;
                    ResultBean item = (ResultBean) homeDatas.get(position);
                    String name = item.getName();
                    if (TextUtils.isEmpty(name)) {
                        vf.layout.setVisibility(View.INVISIBLE);
                    } else {
                        vf.layout.setVisibility(View.VISIBLE);
                        Glide.with(context).load(item.getImage()).placeholder(R.mipmap.logo_error).error(R.mipmap.logo_error).into(vf.ivItemMangaIcon);
                        vf.itItemStartMangaName.setText(name);
                        vf.itItemStartMangaNewsName.setText(item.getChapter_name());
                    }
                    // Shows up to two tags: none hides both views, one shows only the first, and
                    // two or more show the first two and ignore the rest.
                    if(item.getTags()==null||item.getTags().length==0){
                        vf.item_tag1.setVisibility(View.GONE);
                        vf.item_tag2.setVisibility(View.GONE);
                    }else {
                        if(item.getTags().length==1){
                            vf.item_tag1.setVisibility(View.VISIBLE);
                            vf.item_tag2.setVisibility(View.GONE);
                            vf.item_tag1.setText(item.getTags()[0]);
                        }else{
                            vf.item_tag1.setVisibility(View.VISIBLE);
                            vf.item_tag2.setVisibility(View.VISIBLE);
                            vf.item_tag1.setText(item.getTags()[0]);
                            vf.item_tag2.setText(item.getTags()[1]);
                        }
                    }
                    vf.ivItemMangaIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(callBack!=null){
                                callBack.clickFavorite(item);
                            }
                        }
                    });
                } catch (Exception e) {
                    Los.Exc(e);
                }
            } else if (holder instanceof IndexViewHolder) {
                IndexViewHolder vi = (IndexViewHolder) holder;
                UrlBeann item = (UrlBeann) homeDatas.get(position);
                // The icon is a drawable resource id taken from the bean, not a URL, so no image
                // loader is involved.
                vi.ivItemStartIndexIcon.setImageResource(item.getIcon());
                vi.ivItemStartIndexName.setText(item.getName());
                vi.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callBack!=null){
                            callBack.clickIndex(item);
                        }
                    }
                });
            }else if(holder instanceof TopViewHolder){
                TopViewHolder tv = (TopViewHolder) holder;
                // Only the hint text is rebound here; the header's click listeners were fixed when
                // the holder was created.
                if(Type.equals("Manga")) {
                    tv.tvSearch.setText(R.string.search_hint);
                }else{
                    tv.tvSearch.setText(R.string.search_anime_hint);
                }
            }
        }catch (Exception e){
            Los.Exc(e);
        }
    }

    @Override
    public int getItemCount() {
        // An empty or null list shows nothing, not even the top header; otherwise the count is one
        // more than the list size for the header.
        if(homeDatas==null||homeDatas.size()==0){
            return 0;
        }
        return homeDatas.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header, regardless of the list contents.
        if(position==0){
            return TypeTop;
        }
        position=position-1;
        // Positions past the end of the list, and beans of any other class, fall back to the title
        // layout.
        if(homeDatas.size()<=position){
            return TypeTitle;
        }
        if(homeDatas.get(position) instanceof TitleBean){
            return TypeTitle;
        }else if(homeDatas.get(position) instanceof DownLoadBean){
            return TypeManga;
        }else if(homeDatas.get(position) instanceof UrlBeann){
            return TypeIndex;
        } else if(homeDatas.get(position) instanceof ResultBean){
            return TypeFavorite;
        }
        return TypeTitle;
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        protected TextView tvItemStartTitle;
        protected LinearLayout btnitemStartMore;
        protected RelativeLayout layout;

        public TitleViewHolder(@NonNull View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            tvItemStartTitle = (TextView) view.findViewById(R.id.tv_item_start_title);
            btnitemStartMore = (LinearLayout) view.findViewById(R.id.btnitem_start_more);
            layout=(RelativeLayout) view.findViewById(R.id.layout);
            // Makes the section title 18sp and faux-bold through its paint, applied once per
            // holder rather than on each bind.
            TextPaint paint=tvItemStartTitle.getPaint();
            tvItemStartTitle.setTextSize(18);
            paint.setFakeBoldText(true);
        }
    }

    class MangaViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivItemMangaIcon;
        protected TextView itItemStartMangaName;
        protected TextView itItemStartMangaNewsName;
        private LinearLayout layout;
        public MangaViewHolder(@NonNull View view) {
            super(view);
            initView(view);
        }
        private void initView(View view) {
            ivItemMangaIcon = view.findViewById(R.id.iv_item_mangaIcon);
            itItemStartMangaNewsName = (TextView) view.findViewById(R.id.it_item_start_manga_newsName);
            itItemStartMangaName = (TextView) view.findViewById(R.id.it_item_start_mangaName);
            layout = (LinearLayout) view.findViewById(R.id.layout_item_manga);
            // Posting waits until the image view has been laid out, so getWidth returns its real
            // width; the height is then set to width * 4 / 3, for example 300px wide gives 400px
            // tall, a 3:4 cover shape.
            ivItemMangaIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = ivItemMangaIcon.getWidth();
                    ViewGroup.LayoutParams lay = ivItemMangaIcon.getLayoutParams();
                    lay.height = width * 4 / 3;
                    ivItemMangaIcon.setLayoutParams(lay);
                }
            });
        }
    }
    class FavoriteViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivItemMangaIcon;
        protected TextView itItemStartMangaName;
        protected TextView itItemStartMangaNewsName;
        private LinearLayout layout;
        private TextView item_tag1;
        private TextView item_tag2;
        public FavoriteViewHolder(@NonNull View view) {
            super(view);
            initView(view);
        }
        private void initView(View view) {
            ivItemMangaIcon = view.findViewById(R.id.iv_item_mangaIcon);
            itItemStartMangaNewsName = (TextView) view.findViewById(R.id.it_item_start_manga_newsName);
            itItemStartMangaName = (TextView) view.findViewById(R.id.it_item_start_mangaName);
            layout = (LinearLayout) view.findViewById(R.id.layout_item_manga);
            item_tag1=(TextView)view.findViewById(R.id.item_tag1);
            item_tag2=(TextView)view.findViewById(R.id.item_tag2);
            // Same deferred 3:4 cover sizing as the manga holder, since both use the same layout.
            ivItemMangaIcon.post(new Runnable() {
                @Override
                public void run() {
                    int width = ivItemMangaIcon.getWidth();
                    ViewGroup.LayoutParams lay = ivItemMangaIcon.getLayoutParams();
                    lay.height = width * 4 / 3;
                    ivItemMangaIcon.setLayoutParams(lay);
                }
            });
        }
    }


    class IndexViewHolder extends RecyclerView.ViewHolder {
        protected ImageView ivItemStartIndexIcon;
        protected TextView ivItemStartIndexName;
        private LinearLayout layout;

        public IndexViewHolder(@NonNull View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            ivItemStartIndexIcon = view.findViewById(R.id.iv_item_start_index_icon);
            layout = view.findViewById(R.id.ll_item_index);
            ivItemStartIndexName = view.findViewById(R.id.iv_item_start_index_name);
        }
    }

    class TopViewHolder extends RecyclerView.ViewHolder {
        private View btn_similar;
        private View btn_downLoad;
        protected TextView tvSearch;
        private View btnRanking;
        protected TextView tvDiscoverSimilar;
        protected TextView tvStartHowtouse;
        protected LinearLayout tvLlSearch;
        public TopViewHolder(@NonNull View view) {
            super(view);
            initView(view);
        }
        /**
         * All header buttons are wired once here; search and how-to-use go through the adapter
         * callback, read when tapped, while ranking, download and similar open pages directly with
         * the adapter's context.
         */
        private void initView(View view) {
            tvStartHowtouse = (TextView) view.findViewById(R.id.tv_start_howtouse);
            // The how-to-use entry is hidden, so its listener below is attached but cannot be
            // tapped while the view stays gone.
            tvStartHowtouse.setVisibility(View.GONE);
            btn_similar=view.findViewById(R.id.btn_similar);
            tvSearch=(TextView)view.findViewById(R.id.tv_search);
            btn_downLoad=view.findViewById(R.id.btn_downLoad);
            tvDiscoverSimilar=(TextView)view.findViewById(R.id.tv_discoverSimilar);
            btnRanking=view.findViewById(R.id.btn_ranking);
            tvStartHowtouse = (TextView) view.findViewById(R.id.tv_start_howtouse);
            tvLlSearch=(LinearLayout) view.findViewById(R.id.tv_ll_search);
            tvLlSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callBack!=null){
                        callBack.clickSearch();
                    }
                }
            });
            tvStartHowtouse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(callBack!=null){
                        callBack.clickHowToUser();
                    }
                }
            });
            btnRanking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageControl.getInstance().toRankActivity(context);
                }
            });
            btn_downLoad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageControl.getInstance().toDownLoadPage(context);
                }
            });
            btn_similar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageControl.getInstance().toSimilarPage(context);
                }
            });
        }
    }
    /**
     * Implemented by the hosting screen to receive paging requests and taps from every row type;
     * every call site checks for null first, so a missing callback silently drops these events.
     */
    public interface CallBack {
        void loadMore();
        void clickMore(TitleBean bean);
        void clickIndex(UrlBeann urlBean);
        void clickDownLoad(DownLoadBean bean);
        void clickFavorite(ResultBean bean);
        void clickSearch();
        void clickHowToUser();

    }

    /**
     * Changes which search hint the header shows; the header picks it up only the next time it is
     * bound.
     */
    public void setMessage(String type) {
        Type=type;
    }
}
