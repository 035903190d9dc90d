/*
 * Search screen: the user types a query, gets suggestions from the network, and opens either a
 * search result or a URL in the web page screen. Results and suggestions both depend on
 * CURRENTPAGETYPE from BaseActivity, and a page-type change reruns the search with the current
 * text. The isIndex flag lets the text watcher tell typed text from text set by a suggestion tap,
 * so a chosen suggestion does not trigger a new suggestion request. The result list and its
 * adapter are created lazily on the first successful response and then reused, refilled in place.
 */
package com.web.webproject.UI;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.ResultBean;
import com.web.webproject.Bean.ResultBuild;
import com.web.webproject.Network.IUpdateHttpService;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.Tools.Tools;
import com.web.webproject.adapter.Adapter_Search;
import com.web.webproject.adapter.AutoAdapter;
import com.web.webproject.utils.Los;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    protected ImageView btnSearch, imageSearchDelete;
    protected AutoCompleteTextView etSearch;
    protected ListView listItemSearch;
    protected LinearLayout tvLlSearch;
    /**
     * Stays null until the first successful search response, when getData creates it together with
     * adapter.
     */
    List<ResultBean> resultBeans = null;
    Adapter_Search adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_search);
        // A non-empty extra makes the screen run that search immediately instead of waiting for
        // input.
        String searchName = getIntent().getStringExtra("searchName");
        setDefaultTitle("Search");
        // Focus goes to the input only when there is no preset query; otherwise the container
        // takes it.
        initView(TextUtils.isEmpty(searchName));
        initData();
        if (!TextUtils.isEmpty(searchName)) {
            etSearch.setText(searchName);
            search();
        }
        setChangeView();
        showCheckPageBtn();
    }

    @Override
    public void onPageTypeChangeListener(String name) {
        super.onPageTypeChangeListener(name);
        // Reads the text before updating the hint; with empty text, only the hint changes.
        String searchMessage = etSearch.getText().toString();
        setChangeView();
        if (TextUtils.isEmpty(searchMessage)) {
            return;
        }
        search();
    }

    void setChangeView() {
        if (CURRENTPAGETYPE.equals("Anime")) {
            if (etSearch != null) {
                etSearch.setHint(R.string.search_anime_hint);
            }
        } else {
            if (etSearch != null) {
                etSearch.setHint(R.string.search_hint);
            }
        }
    }
    /**
     * True while input is typed by the user; a suggestion tap sets it false for exactly one text
     * change.
     */
    boolean isIndex = true;

    /**
     * Requests suggestions for the current page type and typed text, and replaces the dropdown's
     * data only on code 200 with a non-empty list.
     */
    void getIndexString(String index) {
        NetWorkTool.instant().GetTips(CURRENTPAGETYPE, index, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String s) {
                // An empty body or an empty list leaves the current suggestions unchanged.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                ResultBuild.Result<List<ResultBean>> result = new ResultBuild<List<ResultBean>>().fromJson(s, new ResultBuild.getData<List<ResultBean>>() {
                    @Override
                    public List<ResultBean> getData(String json) {
                        Type type = new TypeToken<List<ResultBean>>() {
                        }.getType();
                        return new Gson().fromJson(json, type);
                    }
                });
                if (result.getCode() == 200) {
                    List<ResultBean> data = result.getData();
                    if (!data.isEmpty()) {
                        indexAdapter.setData(data);
                    } else {
                        Los.e(" 错误  data size is 0 ");
                    }
                } else {
                    Los.e(" 错误" + result.getCode() + "  " + result.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                Los.e(" 错误" + e.getLocalizedMessage());
            }
        });
    }

    List<ResultBean> indexData;
    AutoAdapter indexAdapter;

    private void initData() {
        indexAdapter = new AutoAdapter(this);
        indexAdapter.setData(indexData);
        // Tapping a suggestion clears isIndex before setText, so the watcher skips one suggestion
        // request, and then searches that text directly.
        indexAdapter.setCallBack(new AutoAdapter.CallBack() {
            @Override
            public void clikItem(String name) {
                if (!TextUtils.isEmpty(name)) {
                    isIndex = false;
                    etSearch.setText(name);
                    searchMessage(name);
                }
            }
        });
        etSearch.setAdapter(indexAdapter);
        // AutoCompleteTextView 输入框
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are fetched on every text change while typing. The delete icon is
                // shown only while there is text.
                if (isIndex) {
                    String tempMessage = s.toString();
                    Los.e(" 内容 " + tempMessage);
                    if (!TextUtils.isEmpty(tempMessage)) {
                        imageSearchDelete.setVisibility(View.VISIBLE);
                        getIndexString(tempMessage);
                    } else {
                        imageSearchDelete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // Resets the flag after the one change it skipped, so later typing fetches
                    // suggestions again.
                    isIndex = true;
                }
            }
        });
    }

    /**
     * Creates the result list and its adapter once and wires the row clicks; later calls change
     * nothing.
     */
    public void getData() {
        if (resultBeans == null) {
            resultBeans = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new Adapter_Search();
            adapter.setResultBeans(SearchActivity.this, resultBeans);
            listItemSearch.setAdapter(adapter);
            listItemSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on a row with no result behind it, for example a footer, opens the raw
                    // query text instead.
                    if (resultBeans == null || resultBeans.size() <= position) {
                        ReportUtils.getInstance().click(SearchActivity.this, "搜索页进入Google", "");

                        toMain(etSearch.getText().toString());
                        return;
                    }
                    ResultBean bean = resultBeans.get(position);
                    String url = bean.getUrl();
                    toMain(url);
                }
            });
        }
    }


    /**
     * Logs the open event, then passes the URL or text to the web page screen.
     */
    public void toMain(String url) {
        ReportUtils.getInstance().click(SearchActivity.this, "搜索", url);
        PageControl.getInstance().toWebActivity(SearchActivity.this, url);
    }

    /**
     * Empty input opens the web screen with an empty string. Text starting with "http" opens as a
     * URL, and anything else is a keyword search.
     */
    public void search() {
        String key = etSearch.getText().toString();
        if (TextUtils.isEmpty(key)) {
            toMain("");
            return;
        }
        if (key.startsWith("http")) {
            toMain(key);
        } else {
            searchMessage(key);
        }
    }

    /**
     * Runs a keyword search for page 0 of the current type. The loading indicator is shown here
     * and hidden in both callbacks.
     */
    public void searchMessage(String key) {
        Los.e("  关闭输入框");
        Tools.hideInput(this);
        showLoading();
        ReportUtils.getInstance().click(SearchActivity.this, "搜索", key);
        // resultBeans becomes non-null only in getData(), which also creates adapter, so adapter
        // is set here. Old results are cleared before the request.
        if (resultBeans != null && resultBeans.size() != 0) {
            resultBeans.clear();
            adapter.notifyDataSetChanged();
        }
        NetWorkTool.instant().GetSearch(CURRENTPAGETYPE, key, 0, new IUpdateHttpService.Callback() {
            @Override
            public void onSuccess(String s) {
                // Loading is hidden before parsing, so it is hidden whatever the response
                // contains.
                hideLoading();
                try {
                    // Ensures resultBeans and adapter exist before the response is written into
                    // them.
                    getData();
                    ResultBuild.Result<List<ResultBean>> result = new ResultBuild<List<ResultBean>>().fromJson(s, new ResultBuild.getData<List<ResultBean>>() {
                        @Override
                        public List<ResultBean> getData(String json) {
                            Type type = new TypeToken<List<ResultBean>>() {
                            }.getType();
                            return new Gson().fromJson(json, type);
                        }
                    });
                    if (result.getCode() == 200) {
                        List<ResultBean> datas = result.getData();
                        // Results are replaced only on code 200 with a non-empty list; otherwise
                        // the list stays cleared from before the request.
                        if (!datas.isEmpty()) {
                            resultBeans.clear();
                            resultBeans.addAll(datas);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                try {
                    Los.e(" " + e.getLocalizedMessage());
                } catch (Exception e2) {
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Clearing the text goes through the watcher, which hides the delete icon.
        if (view.getId() == R.id.image_search_delete) {
            etSearch.setText("");
        } else if (view.getId() == R.id.btn_search) {
            search();
        }
    }

    private void initView(boolean isSearch) {
        etSearch = findViewById(R.id.et_search);
        imageSearchDelete = findViewById(R.id.image_search_delete);
        imageSearchDelete.setOnClickListener(this);
        btnSearch = findViewById(R.id.btn_search);
        btnSearch.setOnClickListener(this);
        tvLlSearch = findViewById(R.id.tv_ll_search);
        listItemSearch = findViewById(R.id.list_item_search);
        listItemSearch.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // With a preset query the input is kept from taking focus on open, and the container takes
        // it instead.
        if (isSearch) {
            etSearch.setFocusable(true);
            etSearch.setFocusableInTouchMode(true);
            etSearch.requestFocus();
        } else {
            tvLlSearch.setFocusable(true);
            tvLlSearch.setFocusableInTouchMode(true);
            tvLlSearch.requestFocus();
        }
    }

}
