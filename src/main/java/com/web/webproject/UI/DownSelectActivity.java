/*
 * Lets the user pick up to ten chapters of a manga to download, then hands the choice to
 * Helper_Manga and opens the downloading screen. onCreate runs initTitle, initView, getIntentData
 * and init in that order. getIntentData reads a temp record, builds the DownLoadBean, and gives
 * every chapter already stored in DirectoryControler a non-empty path so it shows as done and
 * cannot be picked. Each chapter's state (null or 0 unselected, anything else selected) and the
 * shared SelectDirCount counter carry the selection. Row taps and allSelect keep the two in step,
 * and changeDownLoadBtnState reads the counter to colour the download button.
 */
package com.web.webproject.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DirectoryControler;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.Tools.Tools;
import com.web.webproject.eventbus.MessageWrap;
import com.web.webproject.utils.Los;
import com.web.webproject.view.CommonAdapter;
import com.web.webproject.view.LoadingDialog;
import com.xuexiang.xutil.common.ClickUtils;
import com.xuexiang.xutil.common.logger.Logger;
import com.xuexiang.xutil.tip.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DownSelectActivity extends BaseActivity implements View.OnClickListener {

    private CommonAdapter<DirectoryBean> commonAdapter;
    private List<DirectoryBean> datas;
    protected ImageView imageAllSelect;
    protected LinearLayout btnAllSelect;
    protected TextView btnDownload;
    protected ListView listDirectoryDown;
    protected TextView tvDirectoryCount;
    /**
     * Downloader that download() passes the bean to; created lazily in getIntentData.
     */
    private Helper_Manga selectHelp;
    /**
     * Kept equal to the number of unstored chapters whose state is non-zero; row taps and
     * allSelect are the only places that change it.
     */
    private int SelectDirCount = 0;//已选中的章节数
    int maxSelectNum = 10;//最大选中的章节数
    /**
     * Manga record built from the temp data in getIntentData; its chapter list becomes datas, and
     * download() passes it to selectHelp.
     */
    DownLoadBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_down_select);
        EventBus.getDefault().register(this);
        initTitle();
        initView();
        // init must come after initView, which finds the list and count views, and after
        // getIntentData, which fills bean and datas.
        getIntentData();
        init();
    }

    protected TextView tvAll;
    LoadingDialog loadingDialog;

    private void initTitle() {
        setDefaultTitle("DownLoad");
        getBaseTitle().setGravity(Gravity.CENTER);
        getBaseFinishImage().setVisibility(View.GONE);
        getBaseFinishTv().setVisibility(View.VISIBLE);
        getBaseFinishTv().setText("Downloading");
        getBaseFinishTv().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //前往下载中页面
                DownloadingActivity.ComeIn(DownSelectActivity.this, bean.getUrl());
                reportDeownSelect(false, "用户退出页面  前往下载中页面 ");
                finish();
            }
        });

        getBaseClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportDeownSelect(false, "用户退出页面 ");
                finish();
            }
        });
    }

    protected void init() {
        // Reached when getIntentData returned early; it has already called finish(), so no adapter
        // is built.
        if (bean == null || datas == null) {
            Los.e("数据 ", "空   ");
            return;
        }
        // For a manga with 25 chapters this shows "Total:25Chapters".
        tvDirectoryCount.setText(String.format("Total:%sChapters", datas.size()));
        commonAdapter = new CommonAdapter<DirectoryBean>(this, datas, R.layout.item_folder) {
            @Override
            protected void onBindData(@NonNull ViewHolder holder, @NonNull DirectoryBean item, int position, ViewGroup parent) {
                TextView tvFolderName = holder.find(R.id.tv_folderName);
                ImageView btnSelect = holder.find(R.id.btn_select);
                LinearLayout layout = holder.find(R.id.layout);
                tvFolderName.setText(item.getName());
                Integer state = item.getState();
                // A non-empty path marks a chapter that was already stored: it is greyed with
                // select_3 and its taps are ignored below. Other rows show select_1 or select_2
                // from their state.
                if (TextUtils.isEmpty(item.getPath())) {
                    tvFolderName.setTextColor(getResources().getColor(R.color.text_d4));
                    if (state == null || state == 0) {
                        btnSelect.setImageResource(R.mipmap.select_1);
                    } else {
                        btnSelect.setImageResource(R.mipmap.select_2);
                    }
                } else {
                    btnSelect.setImageResource(R.mipmap.select_3);
                    tvFolderName.setTextColor(getResources().getColor(R.color.text_aa));
                }

                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.getPath())) {
                            return;
                        }

                        // A tap on a selected row always deselects it. A tap on an unselected row
                        // selects it only while fewer than maxSelectNum are chosen: with 10
                        // already chosen, an eleventh tap shows the toast and changes nothing.
                        if (item.getState() != null && item.getState() != 0) {
                            SelectDirCount--;
                            item.setState(0);
                            btnSelect.setImageResource(R.mipmap.select_1);
                        } else {
                            if (SelectDirCount >= maxSelectNum) {
                                ToastUtils.toast("no more than 10 chapters at a time");
                            } else {
                                SelectDirCount++;
                                item.setState(1);
                                btnSelect.setImageResource(R.mipmap.select_2);
                            }
                        }
                        changeDownLoadBtnState();
                        // Redraws every row so the list stays consistent with the state just
                        // written to the item.
                        notifyDataSetChanged();
                    }
                });
            }
        };
        listDirectoryDown.setAdapter(commonAdapter);

    }

    /**
     * 发生变化时切换btn
     */
    public void changeDownLoadBtnState() {
        // Orange when at least one chapter is chosen, white when none is.
        if (SelectDirCount != 0) {
            btnDownload.setBackgroundColor(getResources().getColor(R.color.bg_orange));
        } else {
            btnDownload.setBackgroundColor(getResources().getColor(R.color.bg_white));
        }
    }

    void reportDeownSelect(boolean isSuccess, String msg) {
        Los.e(" 日志", "选择结果： " + isSuccess + "   " + msg);
        // A null message is the success case and is sent without the extra map. The event name is
        // the fixed prefix followed by "true" or "false".
        if (msg != null) {
            HashMap map = new HashMap();
            map.put("errorMessage", msg);
            ReportUtils.getInstance().click(this, "下载选择" + isSuccess, "", map);
        } else {
            ReportUtils.getInstance().click(this, "下载选择" + isSuccess, "");
        }
    }

    /**
     * Sets bean and datas, or reports and finishes the activity when there is no temp data or no
     * chapter.
     */
    public void getIntentData() {
        if (selectHelp == null) {
            selectHelp = new Helper_Manga();
        }

        // Reads through a fresh Helper_Manga rather than selectHelp.
        String tempData = new Helper_Manga().getTempFile();
        if (TextUtils.isEmpty(tempData)) {
            Los.e("日志", " 没有读取到临时信息 ");
            reportDeownSelect(false, "没有读取到临时信息");
            finish();
            return;
        }
        bean = DownLoadBean.getBean(tempData);
        if (bean == null || bean.getDirectory() == null || bean.getDirectory().size() == 0) {
            reportDeownSelect(false, "DownLoadBean 章节为空");
            finish();
            return;
        }

        datas = bean.getDirectory();

        //标记已保存的章节
        List<DirectoryBean> directories = DirectoryControler.single().getByMangaUrl(bean.getUrl());
        if (directories != null && directories.size() > 0) {
            Los.e("保存的 数据个数", directories.size() + "   ");
            // Keeps the already stored chapters on the bean as its download directories.
            bean.setDownloadDirectorys(directories);
            // Matches stored chapters to listed ones by url. The inner bean is the chapter, not
            // the field. A matched chapter gets a non-empty path, so init draws it as done and
            // neither row taps nor allSelect can select it.
            for (int i = 0; i < datas.size(); i++) {
                DirectoryBean bean = datas.get(i);
                for (int j = 0; j < directories.size(); j++) {
                    if (directories.get(j).getUrl().equals(bean.getUrl())) {
                        //非空，列表中进行区分。不可点击
                        bean.setPath("临时数据");
                        break;
                    }
                }
            }
        } else {
            Los.e("保存的 数据个数", "  null ");
        }
    }

    /**
     * The bean argument is not put in the intent; the new activity loads its data from the temp
     * file in getIntentData.
     */
    public static void ComeIn(Context context, DownLoadBean bean) {
        Intent intent = new Intent(context, DownSelectActivity.class);
        context.startActivity(intent);
    }

    private void initView() {
        listDirectoryDown = (ListView) findViewById(R.id.list_directory_down);
        tvDirectoryCount = (TextView) findViewById(R.id.tv_directoryCount);
        imageAllSelect = (ImageView) findViewById(R.id.image_allSelect);
        btnAllSelect = (LinearLayout) findViewById(R.id.btn_allSelect);
        btnAllSelect.setOnClickListener(this);
        btnDownload = (TextView) findViewById(R.id.btn_download);
        btnDownload.setOnClickListener(this);

        tvAll = (TextView) findViewById(R.id.tv_all);
        // The tag holds 0 or 1 for the all-select toggle; onClick reads it back as an Integer.
        imageAllSelect.setTag(0);
        tvAll.setText("max " + maxSelectNum + " chapters once");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_allSelect) {
            if ((Integer) imageAllSelect.getTag() == 0) {
                imageAllSelect.setTag(1);
                allSelect(true);
                imageAllSelect.setImageResource(R.mipmap.select_2);
            } else {
                imageAllSelect.setTag(0);
                allSelect(false);
                imageAllSelect.setImageResource(R.mipmap.select_1);
            }
        } else if (v.getId() == R.id.btn_download) {
            // Ignores a quick second tap so startDownLoad is not started twice for one choice.
            if (ClickUtils.isFastDoubleClick(btnDownload)) {
                return;
            }
            download();
        }
    }

    /**
     * Selecting walks the list in order, skips stored chapters, counts only rows that were
     * unselected, and stops once the counter reaches maxSelectNum. For example, with 3 chosen and
     * 20 free rows, the first 7 unselected rows are added and the rest stay unchosen. Deselecting
     * clears every unstored row.
     */
    public void allSelect(boolean isSelected) {
        for (int i = 0; i < datas.size(); i++) {
            DirectoryBean bean = datas.get(i);
            if (!TextUtils.isEmpty(bean.getPath())) {
                continue;
            }

            if (isSelected) {
                if (SelectDirCount >= maxSelectNum) {
                    break;
                }
                if (bean.getState() == null || bean.getState() == 0) {
                    SelectDirCount++;
                }
                bean.setState(1);
            } else {
                if (SelectDirCount > 0) {
                    SelectDirCount--;
                }
                bean.setState(0);
            }
        }

        if (!isSelected) {
            // Every unstored row was just cleared, so zero is the exact count. The decrements in
            // the loop alone could leave a wrong value.
            SelectDirCount = 0;
        }


        changeDownLoadBtnState();
        commonAdapter.notifyDataSetChanged();
    }


    protected void download() {
        // The loading dialog stays up until one of the callbacks below hides it.
        showLoading();
        selectHelp.startDownLoad(bean, new Helper_Manga.CallBack() {
            @Override
            public void onSuccess(DownLoadBean directory) {

                reportDeownSelect(true, null);

                Logger.e(" 漫画下载目录选择成功");
                commonAdapter.notifyDataSetChanged();
                // The dialog is hidden only while the activity is alive, but the move to the
                // downloading screen happens either way.
                if (!Tools.isDestroy(DownSelectActivity.this)) {
                    hideLoading();
                }
                //进入下载页面
                DownloadingActivity.ComeIn(DownSelectActivity.this, directory.getUrl());
                finish();
            }

            @Override
            public void onError(String err) {
                // On failure the user stays on this screen with the selection kept and can tap
                // download again.
                reportDeownSelect(false, "失败： " + err);
                if (!Tools.isDestroy(DownSelectActivity.this)) {
                    ToastUtils.toast(err);
                    hideLoading();
                }
                Logger.e(" 漫画下载目录选择失败" + err);
            }

            @Override
            public void Progress(int hasCount, int total, String url) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the dialog if one exists, so it does not outlive the activity.
        if (loadingDialog != null) {
            hideLoading();
        }
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The report is sent after super.onBackPressed() has started closing the activity.
        reportDeownSelect(false, "用户退出页面 ");
    }

    /**
     * Receives MessageWrap events on the main thread and only logs their text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap messageWrap) {
        Los.e("获取到的信息", messageWrap.message);
    }
}
