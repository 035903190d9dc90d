/*
 * Searches for titles similar to a keyword and shows them in a three-column grid that loads more
 * pages as the user scrolls. Typing in the autocomplete field fetches suggestions into
 * indexAdapter. Picking a suggestion or pressing the search button calls getSimilarData for page
 * 1, which clears objects and sends the first request. The grid adapter's loadMore callback calls
 * checkPage, which asks for the next page of lastName. The list objects is shared with
 * Adapter_similar and the span lookup, and page, loadingState, extraString and request tie each
 * reply to the request that asked for it.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.mdbrowser.R;
import com.web.webproject.ATest.RecyclerViewSpacesItemDecoration;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.Bean;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.Bean.TitleBean;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.Tools.Tools;
import com.web.webproject.adapter.Adapter_similar;
import com.web.webproject.adapter.AutoAdapter;
import com.web.webproject.utils.Los;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimilarMangaActivity extends BaseActivity implements View.OnClickListener {


    protected  AutoCompleteTextView etSearch;
    protected  ImageView imageSearchDelete;
    protected  ImageView btnSearch;
    protected  LinearLayout tvLlSearch;
    protected  TextView tvTip;
    protected  RecyclerView listItemSearch;
    private Adapter_similar adapter;    //回收适配器


    List<ResultBean> indexData;
    AutoAdapter indexAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout( R.layout.activity_similar);
        // initView must run first, because initRecycle, initData and setChangeView all use the
        // views it looks up; initRecycle must create adapter before any search, since
        // getSimilarData uses it directly at page 1.
        initView();
        initRecycle();
        setDefaultTitle("Similar");
        initData();
        setChangeView();
        showCheckPageBtn();
    }



    @Override
    public void onPageTypeChangeListener(String newType) {
        super.onPageTypeChangeListener(newType);

        setChangeView();
        // The hints always follow the new type, but page 1 is searched again with the field's text
        // only when results are on screen, so an empty grid stays empty.
        if (objects.size() == 0){
            return;
        }

        showLoading();
        getSimilarData(etSearch.getText().toString(),1);
    }


    /**
     * Only the exact type "Anime" gets the anime hint and tip; every other type gets the manga
     * strings.
     */
    void setChangeView(){
        if (CURRENTPAGETYPE.equals("Anime")){
            etSearch.setHint(R.string.search_anime_hint);
            tvTip.setText(R.string.tv_tip_anime);
        }else {
            etSearch.setHint(R.string.search_hint);
            tvTip.setText(R.string.tv_tip_manga);
        }
    }

    /**
     * Backing list handed to Adapter_similar and read by the span lookup; it is cleared and
     * appended here, and each change is followed by an adapter notification.
     */
    List<Bean> objects = new ArrayList<>();
    private void initRecycle(){

        GridLayoutManager layoutManager = new GridLayoutManager(this,3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the end of objects and TitleBean rows take all 3 columns, while
                // results take one, so 7 results fill rows of 3, 3 and 1 and any extra position
                // spans the full width.
                if(objects.size()<=position ){
                    return 3;
                }

                if(objects.get(position) instanceof TitleBean){
                    return 3;
                }
                return 1;

            }
        });

        listItemSearch.setLayoutManager(layoutManager);
        // Spacing of 10 on each of the four sides, passed to the decoration as named entries.
        HashMap<String,Integer> map = new HashMap<String, Integer>();
        map.put("top_decoration",10);
        map.put("bottom_decoration",10);
        map.put("left_decoration",10);
        map.put("right_decoration",10);
        listItemSearch.addItemDecoration(new RecyclerViewSpacesItemDecoration( map));
        adapter = new Adapter_similar(objects, this);
        listItemSearch.setAdapter(adapter);
        adapter.setCallBack(new Adapter_similar.CallBack() {
            @Override
            public void loadMore() {
                checkPage();
            }

            @Override
            public void clickItem(Bean m) {

                // Only ResultBean items react: a click reports the name as a chosen title (type
                // 1), then opens a search for it.
                if(m instanceof ResultBean){
                    ResultBean bean = (ResultBean) m;

                    reportDeownSelect(1,bean.getName());
                    PageControl.getInstance().toSearch(SimilarMangaActivity.this,bean.getName());
                }


            }
        });
    }

    @Override
    public void onClick(View view) {

        // Clearing the text fires afterTextChanged, which hides this delete icon while isIndex is
        // true; the search button runs page 1 with whatever is typed, an empty field included.
        if (view.getId() == R.id.image_search_delete){
            etSearch.setText("");
        }else if (view.getId() == R.id.btn_search){
            getSimilarData(etSearch.getText().toString(),1);
        }
    }

    /**
     * Keyword of the list on screen, after an empty keyword has been replaced by a random letter;
     * checkPage sends it again for later pages.
     */
    String lastName = null;
    int page = 1;
    /**
     * True while a similar-items request is out; because it starts true, loadMore does nothing
     * until the first reply arrives.
     */
    boolean loadingState = true;

    /**
     * Counts the requests sent. Only the last one's reply is dealt with, so a page still on its
     * way when a new search starts is dropped.
     */
    int request;

    public void checkPage(){
        // loadMore can fire several times while a page is loading; this guard and the flag set
        // next keep it to one request, so page 2 becomes 3 only once until that reply clears the
        // flag.
        if(loadingState){
            return;
        }
        loadingState = true;
        page++;
        getSimilarData(lastName,page);
    }

    private void initView(){
        etSearch = findViewById(R.id.et_search);
        imageSearchDelete = findViewById(R.id.image_search_delete);
        imageSearchDelete.setOnClickListener(this);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        tvLlSearch = findViewById(R.id.tv_ll_search);
        tvTip = findViewById(R.id.tv_tip);
        listItemSearch = findViewById(R.id.list_item_search);

        // Focus goes to the search field at once, so the user can type without tapping it first.
        etSearch.setFocusable(true);
        etSearch.setFocusableInTouchMode(true);
        etSearch.requestFocus();

    }

    /**
     * Token returned with the last page that had results; it is sent with the next page request
     * and reset to empty whenever page 1 starts.
     */
    String extraString = "";

    /**
     * When false, the watcher skips one text change, the one caused by putting a picked suggestion
     * into the field, so no tips are fetched for it; the watcher then sets it back to true.
     */
    boolean isIndex = true;
    private void initData() {
        indexAdapter = new AutoAdapter(this);
        indexAdapter.setData(indexData);
        indexAdapter.setCallBack(new AutoAdapter.CallBack() {
            @Override
            public void clikItem(String s) {
                // Empty picks are ignored; isIndex is cleared before setText so the resulting text
                // change does not start a new tips request.
                if(!TextUtils.isEmpty(s)){
                    isIndex = false;
                    etSearch.setText(s);
                    getSimilarData(s,1);
                }

            }
        });
        etSearch.setAdapter(indexAdapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // With text, the delete icon shows and tips are fetched on each edit; with none,
                // the icon is hidden. The change skipped after a suggestion pick leaves the icon
                // as it was.
                if(isIndex){
                    String str = s.toString();
                    Los.e(" 内容 "+str);
                    if (!TextUtils.isEmpty(str)){
                        imageSearchDelete.setVisibility(View.VISIBLE);
                        getIndexString(str);
                    }else {
                        imageSearchDelete.setVisibility(View.INVISIBLE);
                    }

                }else {
                    isIndex = true;
                }

            }
        });

    }

    void getIndexString(String str){

        // Tips follow the current page type; on code 200 with a non-empty list the suggestions are
        // replaced, while an empty reply, an empty list, another code or an error is only logged
        // and the old suggestions stay.
        NetWorkTool.instant().GetTips(CURRENTPAGETYPE, str, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)) return;

                ResultBuild resultBuild = new ResultBuild();
                ResultBuild.Result<List<ResultBean>> listResult = resultBuild.fromJson(result, new ResultBuild.getData<List<ResultBean>>() {
                    @Override
                    public List<ResultBean> getData(String str) {
                        Type type = new TypeToken<List<ResultBean>>() {}.getType();
                        return new Gson().fromJson(str, type);
                    }

                });

                if(listResult.getCode() == 200){
                    List<ResultBean> data = listResult.getData();
                    if(!data.isEmpty()){

                        indexAdapter.setData(data);
                    }else {
                        Los.e(" 错误  data size is 0 ");
                    }
                }else {
                    Los.e(" 错误"+listResult.getCode()+"  "+listResult.getMsg());
                }


            }

            @Override
            public void onError(Throwable e) {
                Los.e(" 错误"+e.getLocalizedMessage());
            }
        });

}
    String extraStringg = "";
    /**
     * Type 0 reports a search with the keyword, or a fixed placeholder when it is null or empty;
     * type 1 reports the chosen title; other values report nothing.
     */
    void reportDeownSelect(int type,String keyword){
        switch (type){
            case 0://搜索
                if(keyword!=null && keyword.length()>=1){
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("searchName",keyword);
                    ReportUtils.getInstance().click(SimilarMangaActivity.this,"搜索推荐漫画","",hashMap);
                }else {
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put("searchName","无搜索内容");
                    ReportUtils.getInstance().click(SimilarMangaActivity.this,"搜索推荐漫画","",hashMap);
                }
                break;
            case 1://选择漫画
                HashMap<String,String> hashMap = new HashMap<>();
                hashMap.put("mangaName",keyword);
                ReportUtils.getInstance().click(SimilarMangaActivity.this,"观看搜索推荐漫画","",hashMap);
                break;
        }
    }

    private void getSimilarData(String str,int page){
        // The page number is stored first, so checkPage continues from the page actually
        // requested.
        this.page = page;
        // Page 1 starts a new list: more pages are expected, no earlier token is sent back and no
        // next page is asked for while it loads.
        if (page == 1) {
            adapter.setNeedLoadingMore(true);
            extraString = "";
            loadingState = true;
        }
        // The report runs before the random letter is chosen, so an empty search is reported with
        // the placeholder.
        reportDeownSelect(0,str);
        // no keyword: search with a random lowercase letter
        if (TextUtils.isEmpty(str)){
            // Math.random()*26 lies in [0, 26); adding 'a' (97) and casting truncates to 97..122,
            // so 0.5 gives 'a' and 25.9 gives 'z'.
            str = "" + (char)(Math.random()*26+'a');
        }

        // With the same keyword, only page 1 empties the grid and later pages append to it, which
        // is where checkPage's calls land; a new keyword hides the keyboard, becomes lastName and
        // empties the grid whatever the page.
        if(lastName != null && lastName.equals(str)){
            if(lastName.equals(str)){
                if(page == 1){
                    objects.clear();
                    if(adapter!=null){
                        adapter.notifyDataSetChanged();
                    }

                    showLoading();
                }

            }
        }else {
            Tools.hideInput(SimilarMangaActivity.this);
            lastName = str;
            objects.clear();
            if(adapter!=null){
                adapter.notifyDataSetChanged();
            }
            showLoading();

        }


        Los.e("喜欢的漫画 开始： "+System.currentTimeMillis() +"   "+str+"   "+page);

        // Each call takes the next number, and both reply handlers compare their captured copy
        // with the counter as it stands when they run.
        final int sent = ++request;
        NetWorkTool.instant().getSimilar(CURRENTPAGETYPE, str, page, extraString,new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String result) {
                if(sent != request) return;
                // Only the latest request clears the flag, so a dropped reply cannot let loadMore
                // start a page for the newer search early.
                loadingState = false;
                if(TextUtils.isEmpty(result)){
                    hideLoading();
                    return;
                }


                ResultBuild resultBuild = new ResultBuild();
                ResultBuild.Result<List<ResultBean>> listResult = resultBuild.fromJson(result, new ResultBuild.getData<List<ResultBean>>() {
                    @Override
                    public List<ResultBean> getData(String str) {

                        // Payloads shorter than 3 characters, such as "[]", give null without
                        // parsing, which the check below treats like an empty page.
                        if(str == null || str.length()<3) return null;


                        Type type = new TypeToken<List<ResultBean>>() {
                        }.getType();
                        return new Gson().fromJson(str, type);


                    }

                });

                // A page with rows keeps its token and is appended; anything else, including page
                // 1 with no results, ends paging for this keyword.
                if(listResult.getCode() == 200 && listResult.getData()!=null && listResult.getData().size()>0){
                    extraString = listResult.getExtraString();
                    List<ResultBean> data = listResult.getData();
                    // Read before addAll, so the difference afterwards counts every row the
                    // adapter gained; with 30 results shown and 30 arriving, the range starts at
                    // 30.
                    int oldCount = adapter.getItemCount();
                    objects.addAll(data);

                    if(adapter!=null){
                        // The new rows (and a footer that first appears) are inserted after the old ones.
                        adapter.notifyItemRangeInserted(objects.size() - data.size() , adapter.getItemCount() - oldCount);
                    }
                    Los.e("喜欢的漫画  ： "+objects.size());
                }else {
                    // Once paging is switched off, the single position just after the last result
                    // is refreshed.
                    adapter.setNeedLoadingMore(false);
                    adapter.notifyItemRangeChanged(objects.size() , 1);

                    Los.e(" 最喜欢： 没有更多动画了 "+result);
                }

                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // A failed latest request also clears the flag, so the next loadMore can ask
                // again.
                if(sent != request) return;
                hideLoading();
                loadingState = false;
                Los.e(" Favorite error:" + e.getLocalizedMessage());

            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides any loading view a pending request may still have showing when the screen closes.
        hideLoading();
    }
}
