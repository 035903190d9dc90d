/*
 * Shows every chapter in the download queue with its state and progress, and drives them through
 * the DownLoadHelper singleton. onCreate calls getData, initView, initData and startDownLoad in
 * that order. getData saves the chapters chosen for the manga named in the intent and loads all
 * queued chapters into beanList. initData binds the adapter to that list, and startDownLoad
 * registers a callback, queues the list and starts the task. The callbacks switch to the UI
 * thread, find the chapter by url, and update its state and progress. The states are 0 none, 1
 * waiting, 2 downloading, 3 done, 4 failed and 5 paused.
 */
package com.web.webproject.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DirectoryControler;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.CallBack.CallBack_DownLoad;
import com.web.webproject.CallBack.ICallBack;
import com.web.webproject.ControlTool.DownLoad.DownLoadHelper;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.Network.NetWorkTool;
import com.web.webproject.Tools.ReportUtils;
import com.web.webproject.eventbus.MessageWrap;
import com.web.webproject.utils.Los;
import com.web.webproject.view.CommonAdapter;
import com.web.webproject.view.DialogUtils;
import com.xuexiang.xutil.XUtil;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadingActivity extends BaseActivity {

    protected TextView text;
    protected ListView listDown;
    private CommonAdapter<DirectoryBean> commonAdapter;
    /**
     * Chapter that last reported progress. It is checked before searching beanList, so repeated
     * progress for the same url skips the search.
     */
    private DirectoryBean mDirectory;
    /**
     * List shown by the adapter and queued for download; removeTask deletes entries from it.
     */
    private List<DirectoryBean> beanList;
    private Helper_Manga helper_manga;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_downloading);
        setDefaultTitle("DownLoading");

        getData();
        initView();
        initData();
        // Must run after initData, because every callback refreshes commonAdapter.
        startDownLoad();
    }

    private void startDownLoad() {
        DownLoadHelper.instance().setDownLoadCallBack(new CallBack_DownLoad() {
            @Override
            public void start(Object tag) {
            }

            @Override
            public void Progress(int progress, int total, Object tag) {
                Los.e("下载页面  进度", " progress " + progress + "   total" + total + "    " + tag);
                // Moves the bean update and adapter refresh onto the UI thread.
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tag carries the chapter url.
                        String url = (String) tag;
                        DirectoryBean bean;
                        // Progress for the cached chapter moves it from waiting (1) to downloading
                        // (2). Progress for another url looks that chapter up in beanList, caches
                        // it and forces it to 2. An unknown url is only logged.
                        if (mDirectory != null && mDirectory.getUrl().equals(url)) {
                            if (mDirectory.getState().equals(1)) {
                                Los.e(" 状态切换：  Waiting 切换成 Downloading");
                                mDirectory.setState(2);
                            }
                            bean = mDirectory;
                            bean.setProgress(progress);
                        } else {
                            bean = DownLoadHelper.instance().getDirFromUrl(beanList, url);
                            if (bean != null) {
                                mDirectory = bean;
                                mDirectory.setState(2);
                                mDirectory.setProgress(progress);
                            } else {
                                Los.e(" 未找到目标", url);
                            }

                        }

                        commonAdapter.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void pause(Object tag) {

            }

            @Override
            public void result(Object tag, boolean isSuccess, String msg, File path) {
                Los.e("下载页面", " tag " + tag + "   " + isSuccess + "    " + msg);
                ReportUtils.getInstance().click(DownloadingActivity.this, "下载结果：" + isSuccess, msg);
                XUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String url = (String) tag;
                        DirectoryBean bean;
                        if (mDirectory != null && !TextUtils.isEmpty(mDirectory.getUrl()) && mDirectory.getUrl().equals(url)) {
                            bean = mDirectory;
                        } else {
                            bean = DownLoadHelper.instance().getDirFromUrl(beanList, url);
                        }
                        // A success sets 3 and saves the chapter through DirectoryControler. A
                        // failure sets 4 only in memory.
                        if (bean != null) {
                            if (isSuccess) {
                                bean.setState(3);
                                DirectoryControler.single().updata(bean);
                            } else {
                                bean.setState(4);

                            }
                        } else {
                            Los.e(" 未找到目标", url);

                        }

                        commonAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
        // Queues every listed chapter, then starts the task that reports back through the callback
        // above.
        DownLoadHelper.instance().addDownLoadQueue(beanList);
        DownLoadHelper.instance().startDownLoadTask();
    }

    private void getData() {
        DownLoadBean bean = null;
        helper_manga = new Helper_Manga();
        // The url comes from the "download" extra set by ComeIn. Without it, bean stays null and
        // only the saved queue is loaded.
        String url = getIntent().getStringExtra("download");
        if (!TextUtils.isEmpty(url)) {
            bean = helper_manga.getLocalManga(url);
        }

        //将下载章节加入数据库
        if (bean != null) {
            // Saves the chapters picked on the selection screen so they join the queue loaded
            // below.
            List<DirectoryBean> beanList = bean.getDownloadDirectorys();
            if (beanList != null) {
                DirectoryControler.single().addAll(beanList);
            }

            //上报服务端 记录数据
            NetWorkTool.instant().reportDownLoadManga(url, null);

            // Posts "refreshHome" on EventBus for any subscribers.
            EventBus.getDefault().post(MessageWrap.getInstance("refreshHome"));
        }

        //获取全部下载数据 包括 下载中、等待、以及 已经完成下载的
        beanList = DirectoryControler.single().getByDownState();

    }

    /**
     * Returns true when some entry has this url. Returns false at the first entry with an empty url,
     * without checking later entries.
     */
    public boolean isInLoadingList(String url) {
        if (beanList == null || beanList.size() == 0) {
            return false;
        }
        for (int i = 0; i < beanList.size(); i++) {
            String curUrl = beanList.get(i).getUrl();
            if (TextUtils.isEmpty(curUrl)) {
                return false;
            } else if (curUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    private void initData() {
        commonAdapter = new CommonAdapter<DirectoryBean>(this, beanList, R.layout.item_downing) {

            @Override
            protected void onBindData(@NonNull ViewHolder holder, @NonNull DirectoryBean item, int position, ViewGroup parent) {
                TextView mName = holder.find(R.id.item_tv_downName);
                TextView mImageCount = holder.find(R.id.item_tv_downNum);
                TextView mProgress = holder.find(R.id.item_tv_Progress);
                TextView mDownState = holder.find(R.id.item_tv_downState);
                RoundedImageView mIcon = holder.find(R.id.item_image_mangaIcon);
                ImageView mDeleteTask = holder.find(R.id.item_btn_delete);
                mName.setText("" + item.getName());


                // Uses a local icon file when helper_manga finds one; otherwise Glide loads the
                // icon url.
                File icon = helper_manga.getMangaIcon(item.getMangaurl(), item.getMangaIcon());
                if (icon == null) {
                    Glide.with(parent.getContext()).load(item.getMangaIcon()).into(mIcon);
                } else {
                    Glide.with(parent.getContext()).load(icon).into(mIcon);
                }

                mDeleteTask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(item);
                    }
                });

                // 点击图标：失败或暂停则重新开始，下载中或等待则暂停
                mIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Done chapters (3) are left alone. Failed or paused chapters (4, 5) go
                        // back to waiting and restart. Any other state is paused as 5. The state
                        // is saved after each tap, including a tap on a done chapter.
                        switch (item.getState()) {
                            case 3:
                                break;
                            case 4:
                            case 5:
                                item.setState(1);
                                DownLoadHelper.instance().reStart(item);
                                break;
                            default:
                                item.setState(5);
                                DownLoadHelper.instance().pause(item);
                                break;
                        }
                        DirectoryControler.single().updata(item);
                        notifyDataSetChanged();
                    }
                });

                // Shows 0 when the chapter has no image list.
                mImageCount.setText("" + (item.getImageList() == null ? 0 : item.getImageList().size()));
                mProgress.setText("" + item.getProgress());
                // Maps each state code to its label; any other value leaves the text unchanged.
                switch (item.getState()) {
                    case 0:
                        mDownState.setText(getString(R.string.state_no));
                        break;
                    case 3:
                        mDownState.setText(getString(R.string.state_downloadsuccess));
                        break;
                    case 4:
                        mDownState.setText(getString(R.string.state_downloadfail));
                        break;
                    case 1:
                        mDownState.setText(getString(R.string.state_waiting));
                        break;
                    case 2:
                        mDownState.setText(getString(R.string.state_downloading));
                        break;
                    case 5:
                        mDownState.setText(getString(R.string.state_downloadpause));
                        break;
                    default:
                        break;
                }

            }
        };
        listDown.setAdapter(commonAdapter);
        listDown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    public void showDeleteDialog(DirectoryBean item) {
        if (item == null) {
            ToastUtils.toast("error ");
            return;
        }
        // The callback removes the task without checking isSuccess.
        DialogUtils.instance().showDeleteDialog(this, "Whether to delete the downloading chapter ?", new ICallBack() {
            @Override
            public void result(boolean isSuccess, String msg) {
                removeTask(item);
            }
        });
    }

    /**
     * 1.清除下载任务    2.刷新界面
     */
    public void removeTask(DirectoryBean item) {
        // Takes the chapter off the helper's queue before dropping it from the shown list and
        // refreshing. It then deletes the chapter through helper_manga, whose result is ignored,
        // and calls startDownLoadTask again.
        DownLoadHelper.instance().removeDownLoadQueue(item);
        beanList.remove(item);
        commonAdapter.notifyDataSetChanged();
        helper_manga.removeMangaDirectory(item, new ICallBack() {
            @Override
            public void result(boolean isSuccess, String msg) {

            }
        });

        DownLoadHelper.instance().startDownLoadTask();

    }


    /**
     * Puts the manga url under "download", the key getData reads.
     */
    public static void ComeIn(Context context, String url) {
        Intent intent = new Intent(context, DownloadingActivity.class);
        intent.putExtra("download", url);
        context.startActivity(intent);
    }

    private void initView() {
        text = (TextView) findViewById(R.id.text);
        listDown = (ListView) findViewById(R.id.list_down);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs; the list is not reloaded for the new intent.
        Los.e(" 下载中", "onNewIntent");
    }
}
