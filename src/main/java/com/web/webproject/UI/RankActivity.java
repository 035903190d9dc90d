/*
 * Shows a ranked list of mangas for the current page type, filtered by a tag and by a time range
 * of all, daily or weekly. A tag grid fills from one request, and the ranking fills page by page
 * from another. refreshRank empties the list and restarts at page 1. LoadingManga moves to the
 * next page when no request is in flight, and the adapter's load-more hook calls it. A change of
 * tab, tag or page type calls refreshRank. The request counter drops late replies to an earlier
 * list. When collapsed, the tag grid shows four cells, with the fourth as an expand button, and
 * dragging the ranking collapses it again.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.Bean.TagBean;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.adapter.BaseRecycleAdapter;
import com.web.webproject.adapter.MyTextView;
import com.web.webproject.utils.ImageUtils;
import com.web.webproject.utils.Los;
import com.web.webproject.view.TextTabView;
import com.xuexiang.xutil.tip.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements View.OnClickListener {


    protected GridView gridViewTags;
    protected RecyclerView recycleManga;
    protected TextTabView tvTab1;
    protected LinearLayout layoutTab1;
    protected TextTabView tvTab2;
    protected LinearLayout layoutTab2;
    protected TextTabView tvTab3;
    protected LinearLayout layoutTab3;
    /**
     * Adapter of the tag grid; its selected tag's name goes into every ranking request.
     */
    TagsAdapter adapter;
    /**
     * Shared with TagsAdapter through setList, so it is refilled in place and never replaced.
     */
    List<TagBean> tagBeans = new ArrayList<>();
    /**
     * List handed to the ranking adapter when it is built.
     */
    List<ResultBean> mangaData = new ArrayList<>();

    /**
     * The three values sent as the time range of a ranking request; selectTime starts at ALLTIME.
     */
    private static final String DAILY = "daily";
    private static final String WEEKLY = "weekly";
    private static final String ALLTIME = "all";

    /**
     * Number of the page last asked for; refreshRank sets 0 and LoadingManga adds one before
     * sending, so a new list starts at page 1.
     */
    int page = 1;
    String selectTime = ALLTIME;

    BaseRecycleAdapter rankingAdapter;

    /**
     * Allows only one page request in flight. Both the success and the error callback clear it,
     * and refreshRank, which starts a new list.
     */
    boolean isLoading = false;

    /**
     * Counts the ranking requests sent. Only the last one's reply is dealt with, so a page still
     * on its way when refreshRank starts a new list is dropped.
     */
    int request;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Los.e("日期L:onCreate " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        super.setContentLayout(R.layout.activity_rank);
        setDefaultTitle("Ranking");
        initView();
        // initTab must run before initRecycle and loadData, because the scroll listener and every
        // ranking request read the tag adapter.
        initTab();
        initRecycle();
        loadData();
        showCheckPageBtn();
    }

    /**
     * Tags and ranking are requested side by side; the first ranking request does not wait for the
     * tags and uses whatever tag is selected, "All" when none is.
     */
    public void loadData() {
        getTagData();
        refreshRank();
    }

    private void initRecycle() {
        rankingAdapter = new BaseRecycleAdapter<ResultBean>(this, mangaData, R.layout.item_rank) {

            @Override
            public int getItemViewType(int position) {

                return super.getItemViewType(position);
            }

            // Called by the adapter when more rows are wanted; the isLoading check in LoadingManga
            // stops a second call from sending a duplicate page.
            @Override
            public void loadingMore() {
                super.loadingMore();
                LoadingManga();

            }

            @Override
            public void bindView(MyViewHolder holder, ResultBean bean, int position) {
                // Any exception ends binding for that row at the step that threw it; e.g. a null
                // or non-numeric comic_score makes Float.valueOf throw, so the rating, user count
                // and click listener stay unset.
                try {
                    if (bean != null) {

                        String name = bean.getName();
                        String image = bean.getImage();
                        String[] tags = bean.getTags();
                        String comic_rated = bean.getComic_rated();
                        String comic_score = bean.getComic_score();

                        ImageView iv_icon = (ImageView) holder.find(R.id.item_rank_icon);
                        ImageUtils.I().setImageViw(RankActivity.this, iv_icon, image);

                        TextView item_rank_name = (TextView) holder.find(R.id.item_rank_name);
                        item_rank_name.setText(name);
                        TextView item_rank_number = (TextView) holder.find(R.id.item_rank_number);
                        // Ranks are shown 1-based: position 0 shows "1".
                        item_rank_number.setText((position + 1) + "");
                        // Rows one to three each get their own badge background, and every later
                        // row shares bg_tag_4.
                        if (position == 0) {
                            item_rank_number.setBackground(getResources().getDrawable(R.drawable.bg_tag_1));
                        } else if (position == 1) {
                            item_rank_number.setBackground(getResources().getDrawable(R.drawable.bg_tag_2));
                        } else if (position == 2) {
                            item_rank_number.setBackground(getResources().getDrawable(R.drawable.bg_tag_3));
                        } else {
                            item_rank_number.setBackground(getResources().getDrawable(R.drawable.bg_tag_4));
                        }
                        TextView item_rank_tags = (TextView) holder.find(R.id.item_rank_tags);

                        // Tags are joined with separators, e.g. ["A","B"] becomes " A / B /"; a
                        // null array clears the text so a reused row shows no old tags.
                        if (tags != null) {
                            StringBuffer stringBuffer = new StringBuffer();
                            for (String s : tags) {
                                stringBuffer.append(" " + s + " /");
                            }
                            item_rank_tags.setText(stringBuffer.toString());
                        } else {
                            item_rank_tags.setText("");
                        }

                        RatingBar ratingBar = (RatingBar) holder.find(R.id.item_rank_star);
                        ratingBar.setRating(Float.valueOf(comic_score));

                        TextView item_rank_userNumber = (TextView) holder.find(R.id.item_rank_userNumber);
                        item_rank_userNumber.setText(comic_rated);

                        // A tap reports the click and opens the search screen with this manga's
                        // name.
                        holder.find(R.id.item_rank_layout).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ReportUtils.getInstance().click(RankActivity.this,"点击排行榜漫画","");
                                PageControl.getInstance().toSearch(RankActivity.this, name);
                            }
                        });

                    }
                } catch (Exception e) {
                }
            }
        };
        // Load-more is switched on before the adapter is attached.
        rankingAdapter.openLoadMore();
        recycleManga.setLayoutManager(new LinearLayoutManager(this));
        recycleManga.setAdapter(rankingAdapter);

        recycleManga.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag collapses the tag grid; setClose does nothing when it is already
                // collapsed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    adapter.setClose(true);
                }
                Los.e("滑动监听 : " + newState);
            }
        });

    }


    /**
     * The grid starts collapsed and empty; it fills when getTagData succeeds.
     */
    private void initTab() {
        adapter = new TagsAdapter();
        adapter.setList(tagBeans);
        adapter.setClose(true);
        gridViewTags.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_tab1) {
            changeTab(1);
        } else if (v.getId() == R.id.layout_tab2) {
            changeTab(2);
        } else if (v.getId() == R.id.layout_tab3) {
            changeTab(3);
        }
    }

    /**
     * Tab 1 is all time, 2 is daily and 3 is weekly. The list is reloaded only when the range
     * actually changes, but the tab highlight is always set.
     */
    void changeTab(int tabType) {
        switch (tabType) {
            case 1:
                if (!selectTime.equals(ALLTIME)) {
                    selectTime = ALLTIME;
                    refreshRank();
                }
                tvTab1.changeState(true);
                tvTab2.changeState(false);
                tvTab3.changeState(false);
                break;

            case 2:
                if (!selectTime.equals(DAILY)) {
                    selectTime = DAILY;
                    refreshRank();
                }
                tvTab1.changeState(false);
                tvTab2.changeState(true);
                tvTab3.changeState(false);
                break;
            case 3:
                if (!selectTime.equals(WEEKLY)) {
                    selectTime = WEEKLY;
                    refreshRank();
                }
                tvTab1.changeState(false);
                tvTab2.changeState(false);
                tvTab3.changeState(true);
                break;

        }


    }

    /**
     * Fetches the tags for the current page type. A parse failure is logged, and a failed request
     * changes nothing.
     */
    public void getTagData() {
        NetWorkTool.instant().getRankTags(CURRENTPAGETYPE, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result1) {

                try {

                    ResultBuild.Result<List<TagBean>> build = new ResultBuild<List<TagBean>>().fromJson(result1, new ResultBuild.getData<List<TagBean>>() {
                        @Override
                        public List<TagBean> getData(String data) {
                            Type type = new TypeToken<List<TagBean>>() {
                            }.getType();
                            return new Gson().fromJson(data, type);
                        }
                    });

                    if (build.getCode() == 200 && build.getData() != null) {
                        tagBeans.clear();
                        // An "all tags" entry goes first and is marked selected, so binding it in
                        // getView makes it the adapter's selectTag.
                        tagBeans.add(new TagBean(getString(R.string.title_alltags), true));
                        tagBeans.addAll(build.getData());
                        Los.e(" tagBeans  个数： " + tagBeans.size());
                        adapter.notifyDataSetChanged();
                        Los.e("   ");
                    }
                } catch (Exception e) {
                    Los.Exc(e);
                }


            }

            @Override
            public void onError(Throwable e) {


            }
        });

    }

    @Override
    public void onPageTypeChangeListener(String pageType) {
        super.onPageTypeChangeListener(pageType);
        // Drops the chosen tag, then reloads the tags and restarts the ranking from page 1 at "All"
        // for the new page type.
        adapter.selectTag = null;
        loadData();
    }

    void getMangaData() {
        Los.e("日期L: getRankMangas " + System.currentTimeMillis());
        // Numbers this request; a reply whose number is no longer the latest returns at once and
        // leaves isLoading as the newer request set it.
        final int sent = ++request;
        // The request carries the page type, the selected tag's name, the time range and the page
        // number.
        NetWorkTool.instant().getRankMangas(CURRENTPAGETYPE, adapter.getSelectTag(), selectTime, page, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result1) {
                if (sent != request) return;
                isLoading = false;
                Los.e("日期L: getRankMangas--onSuccess " + System.currentTimeMillis());
                hideLoading();
                ResultBuild.Result<List<ResultBean>> build = new ResultBuild<List<ResultBean>>().fromJson(result1, new ResultBuild.getData<List<ResultBean>>() {
                    @Override
                    public List<ResultBean> getData(String data) {

                        Type type = new TypeToken<List<ResultBean>>() {
                        }.getType();
                        return new Gson().fromJson(data, type);
                    }
                });
                // Only code 200 with data appends rows; any other code just ends the loading
                // state.
                if (build.getCode() == 200 && build.getData() != null) {
                    List<ResultBean> beans = build.getData();
                    Los.e("  数据个数 " + beans.size());
                    rankingAdapter.addDataAll(beans);
                    // An empty page is past the last one: the load-more footer goes.
                    if (beans.isEmpty()) rankingAdapter.finishLoadingMore();
                }

            }

            @Override
            public void onError(Throwable e) {
                if (sent != request) return;
                isLoading = false;
                hideLoading();
                // A failed page ends loading and shows the error message as a toast.
                ToastUtils.toast("Error : " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Restarts the ranking: clears the rows, switches load-more back on and loads page 1 with the
     * current tag and time range.
     */
    void refreshRank() {
        page = 0;
        // The null checks let this run before initRecycle has built the ranking adapter.
        if (rankingAdapter != null) rankingAdapter.clearAll();
        if (rankingAdapter != null) rankingAdapter.openLoadMore();
        showLoading();
        // The new list is asked for even while a page of the old one is on its way.
        isLoading = false;
        LoadingManga();
    }

    /**
     * Sends the next page only when no request is in flight, and marks one in flight before
     * sending.
     */
    public void LoadingManga() {
        if (!isLoading) {
            isLoading = true;
            page++;
            getMangaData();
        }
    }

    /**
     * Finds the views and makes this activity the click handler for the three tab layouts.
     */
    private void initView() {

        tvTab1 = (TextTabView) findViewById(R.id.tv_tab1);
        layoutTab1 = (LinearLayout) findViewById(R.id.layout_tab1);
        layoutTab1.setOnClickListener(this);
        tvTab2 = (TextTabView) findViewById(R.id.tv_tab2);
        layoutTab2 = (LinearLayout) findViewById(R.id.layout_tab2);
        layoutTab2.setOnClickListener(this);
        tvTab3 = (TextTabView) findViewById(R.id.tv_tab3);
        layoutTab3 = (LinearLayout) findViewById(R.id.layout_tab3);
        layoutTab3.setOnClickListener(this);
        gridViewTags = (GridView) findViewById(R.id.gridView_tags);
        recycleManga = (RecyclerView) findViewById(R.id.recycle_manga);

    }


    /**
     * Grid adapter over tagBeans. When collapsed it shows at most four cells, the fourth being an
     * expand button. selectTag follows whichever tag is marked selected.
     */
    class TagsAdapter extends BaseAdapter {

        List<TagBean> list;
        boolean isClose;
        TagBean selectTag;

        /**
         * With no tag chosen yet, the ranking is asked for "All".
         */
        public String getSelectTag() {
            if (selectTag == null) {
                return "All";
            } else {
                return selectTag.getName();
            }
        }

        /**
         * Redraws only when the state really changes.
         */
        public void setClose(boolean close) {
            if (isClose == close) {
                return;
            }
            isClose = close;
            notifyDataSetChanged();
        }

        public void setList(List<TagBean> list) {
            this.list = list;
        }

        /**
         * For example, 10 tags give 4 cells when collapsed (3 tags and the button) and 10 when
         * expanded; 2 tags give 2 cells either way.
         */
        @Override
        public int getCount() {
            if (isClose) {
                if (list != null && list.size() > 4) {
                    return 4;
                } else {
                    return list == null ? 0 : list.size();
                }
            } else {
                return list == null ? 0 : list.size();
            }

        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }


        /**
         * Type 2, the expand button, is only at position 3 and only while collapsed.
         */
        @Override
        public int getItemViewType(int position) {
            if (isClose) {
                if (position == 3) {
                    return 2;
                } else {
                    return 1;
                }
            } else {
                return 1;
            }

        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            if (getItemViewType(i) == 1) {
                ViewHolder holder;
                TagBean tagBean;
                // A recycled view is reused only if it carries a ViewHolder; the expand button's
                // view has none, so a tag cell is inflated fresh in its place.
                if (view != null && view.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) view.getTag();
                } else {
                    view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_textview, null);
                    holder = new ViewHolder(view);
                    view.setTag(holder);
                }

                holder.text.setTextSize(13f);
                tagBean = list.get(i);
                // Binding a selected tag makes it selectTag, which is how selectTag gets set after
                // the tags are reloaded.
                if (tagBean.isSelect()) {
                    selectTag = tagBean;
                    holder.text.setTextColor(getResources().getColor(R.color.themered));
                } else {
                    holder.text.setTextColor(getResources().getColor(R.color.text_d4));
                }

                holder.text.setText(tagBean.getName());

                holder.text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Moves the selection: unmarks the old tag, marks this one, redraws and
                        // reloads the ranking. It needs selectTag already set by binding a
                        // selected tag.
                        if (!tagBean.isSelect()) {
                            selectTag.setSelect(false);
                            tagBean.setSelect(true);
                            selectTag = tagBean;
                            TagsAdapter.this.notifyDataSetChanged();

                            refreshRank();
                        }

                    }
                });

            } else {
                // The expand button is inflated each time; tapping it expands the grid to all
                // tags.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tags_image, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setClose(false);
                    }
                });
            }
            return view;
        }


        class ViewHolder {
            protected MyTextView text;

            ViewHolder(View view) {
                initView(view);
            }

            private void initView(View view) {

                text = (MyTextView) view.findViewById(R.id.text);

            }
        }
    }
}
