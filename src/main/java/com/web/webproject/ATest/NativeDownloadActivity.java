/*
 * Shows a list of file downloads and starts them one at a time through FileDownloader. Another
 * screen opens it with a URL via StartDownLoad; onCreate turns that URL into a waiting
 * DownFileBean inside the download folder, loads the stored beans from DownFileControler into
 * mDownloadTasks, builds the list and starts the first waiting bean. The shared fields
 * downLoadingBean and downLoadingPoint mark the bean being downloaded. The download listener
 * writes progress and state strings into that bean and refreshes the adapter, and taps on a row's
 * status button change states and start or pause the download. Leaving the screen pauses every
 * FileDownloader task.
 */
package com.web.webproject.ATest;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.web.mdbrowser.R;
import com.web.webproject.Bean.DownFileBean;
import com.web.webproject.Bean.DownFileControler;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.File.FileUtils;
import com.web.webproject.ControlTool.UrlTool;
import com.web.webproject.utils.Los;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

/**
 * 原生下载管理
 */

public class NativeDownloadActivity extends AppCompatActivity {
    private static final String TAG = "NativeDownloadActivity";
    private RecyclerView mRecyclerView;
    private NativeDownloadAdapter adapter;
    private Toolbar mToolbar;
    private TextView mTitleTextView;
    /**
     * Filled by createDatasource before the adapter exists. The adapter rows, StartDown and the
     * click handler all read these same bean objects, so changing a bean's state changes its row
     * on the next refresh.
     */
    private List<DownFileBean> mDownloadTasks;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_native_download);
        // Runs before the views and StartDown so mDownloadTasks already holds the new bean when
        // the first waiting one is searched for.
        createDatasource();
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("");
        mTitleTextView = findViewById(R.id.toolbar_title);
        mTitleTextView.setText("原生下载");

        mRecyclerView = findViewById(R.id.download_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is set before StartDown because the download listener calls
        // adapter.notifyDataSetChanged from its first callback.
        adapter = new NativeDownloadAdapter();
        mRecyclerView.setAdapter(adapter);
        StartDown();
    }

    /**
     * A null context or empty URL opens nothing; the URL travels as the "url" extra that
     * createDatasource reads in the new activity.
     */
    public static void StartDownLoad(Context context, String Url) {
        if (context == null || TextUtils.isEmpty(Url)) {
            return;
        }
        Intent intent = new Intent(context, NativeDownloadActivity.class);
        intent.putExtra("url", Url);
        context.startActivity(intent);
    }

    private static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.1fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.1fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.1fMB", (double) byteNum / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.1fGB", (double) byteNum / 1073741824);
        }
    }

    /**
     * 创建原生数据源
     */
    public void createDatasource() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            String name = "";
            try {
                // The URL is decoded first so percent-escapes in the name become plain characters;
                // a failure or a null result leaves the name empty, which the directory check
                // below rejects.
                name = UrlTool.getImageNameFramUrl(URLDecoder.decode(url, "utf-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (name == null) {
                name = "";
            }
            // getName keeps only the last path part, so a name like "a/b.apk" becomes "b.apk" and
            // cannot point into a subfolder.
            name = new File(name).getName();
            String path = DownLoadUtils.instance().getFileDownBaseDirectory();
            // Makes sure the download folder exists before a bean pointing into it is stored.
            FileUtils.instanc().creatFolder(path);
            if (isInsideDirectory(path, path + File.separator + name)) {
                DownFileBean bean = new DownFileBean();
                bean.setName(name);
                bean.setPath(path + File.separator + name);
                bean.setTitle(name);
                bean.setUrl(url);
                // New beans start as "waiting" so StartDown can pick them up, stamped with the
                // time the screen opened.
                bean.setState("waiting");
                bean.setTime(System.currentTimeMillis());
                DownFileControler.single().add(bean);
            } else {
                Los.e("下载", "文件名无效: " + name);
            }
        }
        // Read after the add so the new bean is in the list; this list object is what the adapter
        // counts and binds.
        mDownloadTasks = DownFileControler.single().getAllFromTime();
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix test. Any IOException
     * counts as outside, and so does the folder itself (an empty name).
     */
    private static boolean isInsideDirectory(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            // Appending the separator stops a sibling folder from matching: with base /sdcard/dl,
            // /sdcard/dl/a.apk passes but /sdcard/dlx/a.apk does not, and a name of ".." resolves
            // to the parent and fails.
            return !target.equals(base) && target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载某个任务
     */
    public void downLoadItem(DownFileBean bean) {
        // Saves to the path fixed in createDatasource and reports through the listener built in
        // downLoad, which updates downLoadingBean, so the caller must set that field to this bean
        // first.
        downLoad(bean.getPath(), bean.getUrl(), null);
    }

    //当前下载任务
    DownFileBean downLoadingBean = null;
    //当前下载任务在任务列表中的位置
    int downLoadingPoint = 0;

    /**
     * 自动开始下载任务
     *
     */
    public void StartDown() {
        if (mDownloadTasks == null || mDownloadTasks.isEmpty()) {
            Los.e("下载", "无下载任务");
            return;
        } else {
            for (int i = 0; i < mDownloadTasks.size(); i++) {
                DownFileBean bean = mDownloadTasks.get(i);
                // Only the first bean in list order whose state is "waiting" is started; later
                // waiting beans are not started here.
                if (bean.getState().equals("waiting")) {
                    //找到了等待中的，准备下载
                    downLoadingBean = bean;
                    downLoadingPoint = i;
                    downLoadItem(downLoadingBean);
                    break;
                }
            }
            Los.e("下载", "无等待下载任务 ");
        }
    }

    /**
     * Scales by screen density and adds 0.5 so the int cast rounds to nearest: 3 dp at density 1.5
     * is 4.5, plus 0.5 gives 5.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    //取消全部
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The downloads run through FileDownloader, whose pause is its way to stop a task.
        Pause();
    }

    //暂停
    public void Pause() {
        // Pauses every task FileDownloader holds, not only the current bean's; the paused callback
        // then marks whichever bean downLoadingBean names.
        FileDownloader.getImpl().pauseAll();
    }

    /**
     * 下载 任务
     *
     * @param path
     */
    public void downLoad(String path, String url, FileDownloadListener downloadListener1) {
        Los.e("下载 ", "     准备:    ");
        // setup prepares the library with this context before getImpl is used below.
        FileDownloader.setup(this);
        // The states written here ("downloading", "success", "pause", "error") must match the
        // strings the adapter tests when it picks icons and text.
        FileDownloadListener downloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                Los.e("下载 ", "     pending:    ");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                if (downLoadingBean != null) {
                    downLoadingBean.setState("downloading");
                }
                downLoadingBean.setSoFarBytes(soFarBytes);
                downLoadingBean.setTotalBytes(totalBytes);
                adapter.notifyDataSetChanged();
                Los.e("下载 ", "     progress:    " + soFarBytes + "        " + totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                if (downLoadingBean != null) {
                    downLoadingBean.setState("downloading");
                }
                downLoadingBean.setSoFarBytes(soFarBytes);
                downLoadingBean.setTotalBytes(totalBytes);

                // Each progress callback redraws the whole list, and the current row then shows
                // its counts as, for example, "512 / 2048".
                adapter.notifyDataSetChanged();
                Los.e("下载 ", "     progress:    " + soFarBytes + "        " + totalBytes);
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {

                Los.e("下载 ", "     blockComplete:    ");
            }

            @Override
            protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {


                Los.e("下载 ", "     retry:    ");
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Setting soFar to the total keeps the stored counts matching a finished file,
                // while the row itself shows only the total for "success".
                downLoadingBean.setState("success");
                downLoadingBean.setSoFarBytes(downLoadingBean.getTotalBytes());

                adapter.notifyDataSetChanged();
                Los.e("下载 ", "     完成:    ");
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Progress posted before the pause may have set "downloading" again.
                if (downLoadingBean != null) {
                    downLoadingBean.setState("pause");
                }
                adapter.notifyDataSetChanged();
                Los.e("下载 ", "     paused:    ");
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {

                if (downLoadingBean != null) {
                    // An error row hides its status button and shows the word "error" in place of
                    // byte counts.
                    downLoadingBean.setState("error");
                }
                adapter.notifyDataSetChanged();
                Los.e("下载 ", "     error:    " + e.getLocalizedMessage());
            }

            @Override
            protected void warn(BaseDownloadTask task) {

                Los.e("下载 ", "     warn:    ");
            }
        };
        // create builds a task for the URL, saves it at path and starts it; the callbacks above
        // report on that task.
        FileDownloader.getImpl().create(url).setPath(path).setListener(downloadListener).start();
    }

    /**
     * Binds each bean of mDownloadTasks to a row and turns taps on the status button into state
     * changes and downloads.
     */
    private class NativeDownloadAdapter extends RecyclerView.Adapter<NativeDownloadViewHolder> {
        // The time of the last tap on a status button.
        long lastTime;

        @NonNull
        @Override
        public NativeDownloadViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Inflated with the parent for layout params but not attached, since the RecyclerView
            // adds the row itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recyclerview_item_download, viewGroup, false);
            return new NativeDownloadViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull NativeDownloadViewHolder holder, int position) {
            DownFileBean downloadBean = mDownloadTasks.get(position);
            // The icon follows the URL ending, not the name: a URL ending in "apk" shows the
            // launcher icon, "txt" and "mp3" their own icons, anything else a generic file icon; a
            // bean with an empty name keeps whatever icon the recycled view had.
            if (!TextUtils.isEmpty(downloadBean.getName())) {

                if (downloadBean.getUrl().endsWith("apk")) {
                    holder.mIconIv.setImageResource(R.mipmap.ic_launcher);
                } else if (downloadBean.getUrl().endsWith("txt")) {
                    holder.mIconIv.setImageResource(R.mipmap.txtpic);
                } else if (downloadBean.getUrl().endsWith("mp3")) {
                    holder.mIconIv.setImageResource(R.mipmap.mp3pic);
                } else {
                    holder.mIconIv.setImageResource(R.mipmap.filepic);
                }
            }
            holder.title.setText(downloadBean.getName());

            holder.mStatusButton.setEnabled(true);
            holder.mStatusButton.setTag(downloadBean);
            // The button shows for waiting, pause and downloading; for success, error or any other
            // string it is hidden.
            if (downloadBean.getState().equals("waiting")) {//等待中
                holder.mStatusButton.setVisibility(View.VISIBLE);
                holder.mStatusButton.setImageResource(R.mipmap.down_waiting);
            } else if (downloadBean.getState().equals("pause")) {//按钮暂停
                holder.mStatusButton.setVisibility(View.VISIBLE);
                holder.mStatusButton.setImageResource(R.mipmap.down_pause);
            } else if (downloadBean.getState().equals("downloading")) {//下载启动
                holder.mStatusButton.setVisibility(View.VISIBLE);
                holder.mStatusButton.setImageResource(R.mipmap.down_start);
            } else {
                holder.mStatusButton.setVisibility(View.GONE);
            }

            // Success shows only the total bytes, error the word "error", and every other state
            // the counts as "soFar / total", such as "512 / 2048".
            if (downloadBean.getState().equals("success")) {
                holder.mCurrentProgress.setText(String.valueOf(downloadBean.getTotalBytes()));
            } else if (downloadBean.getState().equals("error")) {
                holder.mCurrentProgress.setText("error");
            } else {

                holder.mCurrentProgress.setText(downloadBean.getSoFarBytes()
                        + " / " + downloadBean.getTotalBytes());
            }
            // A new listener is made on every bind. lastTime is the adapter's, so a rebind (each
            // progress callback makes one) does not restart the 500 ms guard.
            holder.mStatusButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tap within 500 ms of the last accepted one is dropped: taps at 1000 ms and
                    // 1300 ms run the logic once.
                    if (SystemClock.elapsedRealtime() - lastTime <= 500) {
                        return;
                    }
                    //两次点击之间的时间大于500毫秒，执行业务逻辑
                    lastTime = SystemClock.elapsedRealtime();
                    // Waiting and downloading change to pause. Pause and error change back to
                    // waiting. Success stays as it is. The running download is paused with its
                    // row, and a row set back to waiting starts when no download runs.
                    boolean running = downLoadingBean != null
                            && (downLoadingBean.getState().equals("waiting")
                            || downLoadingBean.getState().equals("downloading"));
                    if (downloadBean.getState().equals("waiting")) {
                        downloadBean.setState("pause");
                    } else if (downloadBean.getState().equals("downloading")) {
                        downloadBean.setState("pause");
                    } else if (downloadBean.getState().equals("pause")) {
                        downloadBean.setState("waiting");
                    } else if (downloadBean.getState().equals("error")) {
                        downloadBean.setState("waiting");
                    } else if (downloadBean.getState().equals("success")) {

                    }
                    // running is read before the state change above, so tapping the downloading
                    // row sees running true and pauses it, and the paused callback then writes
                    // "pause" again.
                    if (running && downloadBean == downLoadingBean) {
                        Pause();
                    } else if (!running && downloadBean.getState().equals("waiting")) {
                        downLoadingBean = downloadBean;
                        downLoadingPoint = position;
                        downLoadItem(downloadBean);
                    }
                    // Redraws all rows so the tapped row shows its new icon.
                    NativeDownloadAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return mDownloadTasks == null ? 0 : mDownloadTasks.size();
        }

    }

    /**
     * Looks up the four row views once per inflated row so binding only sets their contents.
     */
    private class NativeDownloadViewHolder extends RecyclerView.ViewHolder {
        ImageView mIconIv;
        private final TextView title;
        private final TextView mCurrentProgress;
        ImageView mStatusButton;

        public NativeDownloadViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.icon_iv);
            mStatusButton = itemView.findViewById(R.id.start_button);
            mCurrentProgress = itemView.findViewById(R.id.current_progress);
            title = itemView.findViewById(R.id.title);
        }
    }
}
