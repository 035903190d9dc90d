/*
 * Shows one chapter of a manga at a time as a vertical list of zoomable pages. The chapter list
 * comes from a JSON snapshot that Helper_Manga keeps, and the starting chapter index comes from
 * the launching intent. onCreate calls initView, getMangaData, initList and initListener in that
 * order, and each later step relies on the fields the earlier ones set. For each page the adapter
 * uses a downloaded file when one of plausible size exists; otherwise it fetches the URL through
 * Glide. Back, previous and next buttons either finish the screen or move the shared position and
 * rebuild the page list in place.
 */
package com.web.webproject.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.tencent.bugly.crashreport.CrashReport;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.web.webproject.Bean.DirectoryBean;
import com.web.webproject.Bean.DownLoadBean;
import com.web.webproject.Bean.ImageBean;
import com.web.webproject.ControlTool.DownLoad.DownLoadUtils;
import com.web.webproject.ControlTool.DownLoad.Helper_Manga;
import com.web.webproject.ControlTool.File.FileUtils;
import com.web.webproject.Tools.ErrorUtils;
import com.web.webproject.utils.Los;
import com.web.webproject.view.CommonAdapter;
import com.xuexiang.xutil.tip.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/*
 * 阅读漫画的地方
 * */
public class ReadMangaActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows bind into the shared datas list, which the adapter holds, so initList refills it in
     * place rather than replacing it.
     */
    protected TextView tvTitle;
    protected RoundedImageView btnBack, btnLast, btnNext;
    List<ImageBean> datas = new ArrayList<>();
    DownLoadBean bean;
    RequestManager mRequestManager;
    private int position;
    private CommonAdapter<ImageBean> commonAdapter;
    private List<DirectoryBean> directorys;
    protected RelativeLayout readBgControl;
    protected ListView listRead;

    /**
     * Fills directorys and position from the stored JSON and the intent; on any failure the
     * activity is finishing and directorys may stay null, which initList checks for.
     */
    public void getMangaData() {
        String json = new Helper_Manga().getTempFile();
        // Finishing does not stop onCreate, so initList still runs next and its null check ends
        // the setup.
        if (TextUtils.isEmpty(json)) {
            ErrorUtils.instant().reportErrorAndToast(this, "ReadError: get temporaryData error");
            this.finish();
            return;
        }
        Type type = new TypeToken<List<DirectoryBean>>() {
        }.getType();
        try {
            directorys = new Gson().fromJson(json, type);
            // With no extra the reader opens the first chapter; the index is bounds-checked later,
            // in initList.
            position = getIntent().getIntExtra("position", 0);
        } catch (Exception e) {
            CrashReport.postCatchedException(new Throwable("ReadMangaActivity:Json is error。 data is" + json));
            ToastUtils.toast("Error：read temporaryData is error");
            this.finish();
        }
    }

    /**
     * Callers pass an index into the chapter list stored by Helper_Manga, not a chapter id.
     */
    public static void ComeIn(Context context, int position) {
        Intent intent = new Intent(context, ReadMangaActivity.class);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    /**
     * initView must come before getMangaData and initList because both touch the views it looks
     * up; initListener comes last, once the adapter is set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentLayout(R.layout.activity_read);
        initView();
        setTitleHide();
        getMangaData();
        initList();
        initListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        listRead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Los.e("滑动", "  点击事件 ");
                // A tap toggles the overlay controls: GONE becomes VISIBLE and anything else
                // becomes GONE.
                if (readBgControl.getVisibility() == View.GONE) {
                    readBgControl.setVisibility(View.VISIBLE);
                } else {
                    readBgControl.setVisibility(View.GONE);
                }
            }
        });
        listRead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    if (readBgControl.getVisibility() == View.VISIBLE) {
                        readBgControl.setVisibility(View.GONE);
                    }
                }
                // Returning false leaves the event to the ListView, so scrolling and item clicks
                // still work; a drag only hides the controls on its way through.
                return false;
            }
        });
    }

    /**
     * Rebuilds the page list for the chapter at position and is called again on each chapter
     * change, so every step here must stay safe to repeat.
     */
    private void initList() {
        // An index at or past the end, for example 3 with only 3 chapters, ends the screen instead
        // of throwing from get().
        if (directorys == null || directorys.size() <= position) {
            ToastUtils.toast("Error");
            this.finish();
            return;
        }
        if (position == 0) {
            btnLast.setVisibility(View.GONE);
        } else {
            btnLast.setVisibility(View.VISIBLE);
        }
        // With 3 chapters and position 2, 2 + 1 >= 3 hides Next; with position 1 it stays visible.
        if (position + 1 >= directorys.size()) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }
        DirectoryBean directoryBean = directorys.get(position);
        List<ImageBean> listimages = directoryBean.getImageList();
        datas.clear();
        datas.addAll(listimages);
        // Copies the chapter folder onto each page so onBindData can build the local file path;
        // this changes the ImageBean objects themselves.
        for (int i = 0; i < datas.size(); i++) {
            datas.get(i).setPath(directoryBean.getPath());
        }
        // The adapter is created once; later chapters reuse it with the refilled list and only
        // need the notify below.
        if (commonAdapter == null) {
            commonAdapter = new CommonAdapter<ImageBean>(this, datas, R.layout.item_icon) {
                @Override
                protected void onBindData(@NonNull ViewHolder holder, @NonNull ImageBean item, int position, ViewGroup viewGroup) {
                    final SubsamplingScaleImageView image = holder.find(R.id.item_image);
                    // Marks the page this row shows now. setImageView checks it, so a fetch
                    // started for an earlier page leaves the row alone.
                    image.setTag(item.getUrl());
                    // The page view takes the tap, so it hands it on to the list's item click.
                    image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The position here is the row being bound, not the chapter field, so
                            // the list receives the tapped row's index.
                            listRead.performItemClick(view, position, 0);
                        }
                    });
                    String path = item.getPath();
                    String name = item.getName();
                    // Both folder and file name are needed to find a downloaded copy; if either is
                    // missing the page always comes from the network.
                    if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(name)) {
                        // Example: a base directory plus "ch1" and the name "001.jpg" gives the
                        // file 001.jpg inside base/ch1.
                        String folderPath = DownLoadUtils.instance().getManagerBaseDirectory() + File.separator + path;
                        File file = FileUtils.instanc().creatFile(folderPath, name);
                        // use the downloaded file only if its size looks plausible, otherwise load from the url
                        if (file != null && file.length() > 10 && file.length() < 100075436) {
                            setImage(ReadMangaActivity.this, file, image);
                            image.setImage(ImageSource.uri(file.getAbsolutePath()));
                        } else {
                            Los.e(" 阅读", " file 为空 ");
                            setImageView(item.getUrl(), image);
                        }
                    } else {
                        Los.e(" 阅读", " path 为空 ");
                        setImageView(item.getUrl(), image);
                    }
                }
            };
            listRead.setAdapter(commonAdapter);
        }
        // Also runs for a new adapter; it is there to redraw a reused adapter after the list is
        // refilled.
        commonAdapter.notifyDataSetChanged();
        tvTitle.setText(directoryBean.getName());
        readBgControl.setVisibility(View.GONE);
        // Each chapter change returns to the first page instead of keeping the previous chapter's
        // scroll offset.
        listRead.setSelection(0);
    }

    /**
     * Loads one page from a URL into a row: the row first shows a blank white image, then Glide
     * downloads the file, and the row is resized and filled if it still belongs to that URL.
     */
    public void setImageView(String url, final SubsamplingScaleImageView scaleImageView) {

        // One RequestManager, tied to this activity, is reused for every page.
        if (mRequestManager == null) {
            mRequestManager = Glide.with(ReadMangaActivity.this);
        }
        // Clears what a recycled row showed before, so an old page does not stay visible while the
        // new one downloads.
        scaleImageView.setImage(ImageSource.resource(com.just.agentweb.R.color.white));
        Los.e(" 加载图片  " + url);
        //加载的gif或者图片资源
        mRequestManager.load(url).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                //下载好的本地地址
                Los.e(" 加载图片 完成 大小： " + resource.length());
                // The row was bound to another page while this one was fetched.
                if (!url.equals(scaleImageView.getTag())) return;
                // Resizing has to wait for the download because the dimensions are read from the
                // file's header.
                setImage(ReadMangaActivity.this, resource, scaleImageView);
                scaleImageView.setImage(ImageSource.uri(resource.getAbsolutePath()));

            }
        });
    }

    private void initView() {
        listRead = findViewById(R.id.list_Read);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnLast = findViewById(R.id.btn_last);
        btnLast.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        readBgControl = findViewById(R.id.read_bg_control);
        tvTitle = findViewById(R.id.tv_title);
    }


    /*
     * 将 view 设为屏幕宽度，并按图片宽高比设置高度
     */
    public void setImage(Context context, File file, View view) {
        // Only the header is decoded, so the size is read without building a bitmap in memory.
        int[] wh = getImageSize(file.getAbsolutePath());
        int width = wh[0];
        int height = wh[1];
        // Height over width; for an 800 by 1200 image this is 1.5.
        float yiwei = (float) height / (float) width;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // 如果gif的宽度是屏幕的宽度 那么比例就是 1：yiwei
        layoutParams.width = getScreenWidth(context);
        // On a 1080 px wide screen, 1080 * 1.5 gives a 1620 px row for the page above.
        layoutParams.height = (int) (getScreenWidth(context) * yiwei);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Reads the full pixel width of the default display from WindowManager metrics.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;

    }


    /**
     * Returns {width, height}, in that order, as read by BitmapFactory from the file header.
     */
    public int[] getImageSize(String path) {
        int[] wh = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds是一个标记位，设为true后decodeFile()就不会返回一个bitmap而是
        // 只会填充outWidth，outHeight和outMimeType这三个字段
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        wh[0] = width;
        wh[1] = height;
        return wh;
    }

    public void backClick(View view) {
        finish();
    }

    /**
     * Routes the three bar buttons by view id; any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            backClick(view);
        } else if (view.getId() == R.id.btn_last) {
            toLast();
        } else if (view.getId() == R.id.btn_next) {
            toNext();
        }
    }

    /**
     * Does nothing on the first chapter, so the index never goes below 0.
     */
    public void toLast() {
        if (position > 0) {
            position--;
            initList();
            // initList already hides the controls; this repeats it after the move back.
            readBgControl.setVisibility(View.GONE);
        }
    }

    /**
     * Moves forward only while a next chapter exists, so position stays below directorys.size().
     */
    public void toNext() {
        if (position + 1 < directorys.size()) {
            position++;
            initList();
        }
    }
}
