/*
 * Shows a how-to-use screen. onCreate fills a ListView with five usage steps and, when the
 * "isfirst" extra is true, then opens the about dialog through ControlHelper. Each BannerItem
 * pairs a caption with a drawable resource id and an optional notice. Adapter_List turns each item
 * into an item_study row, using a ViewHolder kept in the row's tag. initView sets up a Banner
 * carousel whose images and titles come from the imagePath and imageTitle fields, and
 * MyImageLoader loads each slide with Glide.
 */
package com.web.webproject.UI;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.web.mdbrowser.R;
import com.web.webproject.BaseActivity;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class HowToUseActivity extends BaseActivity {

    /**
     * Read from the "isfirst" intent extra and false when the extra is absent; only a true value
     * opens the about dialog.
     */
    boolean isfirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_study);
      isfirst = getIntent().getBooleanExtra("isfirst",false);
      setDefaultTitle("How To Use");
      hindCheckPageBtn();
      // listView has to be found before initList runs, because initList sets its adapter.
      listView = findViewById(R.id.listview);


      initList();
        // The about dialog opens after the list is built, so the steps are already behind it.
        if (isfirst){
            new ControlHelper(this).showAboutMe(this);
        }
    }

    private List<Object> imagePath ;//图片url的集合
    private List<String> imageTitle ;//标题的集合
    private ListView listView ;
    /**
     * Adds the steps in display order. Only the third uses the three-argument constructor, so only
     * that row shows a notice line.
     */
    private void initList() {
        List<BannerItem> bannerItems = new ArrayList<>();
        bannerItems.add(new BannerItem("1.Press the button in the upper right corner to switch between manga and anime.", R.mipmap.st_1));
        bannerItems.add(new BannerItem("2.Search sources: enter the manga/anime name you want to read/watch/bookmark/download in the search box.", R.mipmap.st2));
        bannerItems.add(new BannerItem("3.Download or bookmark: press download/favorite buttons on the detail page. Your downloads and favorites will be shown on the home page.", R.mipmap.st3,"Notices: anime do not support download at present."));
        bannerItems.add(new BannerItem("4.Discover similars: enter a name to discover numerous similar manga/anime recommended by millions of other fans.", R.mipmap.st4));
        bannerItems.add(new BannerItem("5.For you: this part are manga/anime specially recommended according to your personal reading/watching experience. Just scroll down until find your dish.", R.mipmap.st5));


        // dataList is set before setAdapter, so the first layout already counts five rows.
        Adapter_List listAdapter = new Adapter_List();
        listAdapter.dataList = bannerItems;
        listView.setAdapter(listAdapter);
    }


    /**
     * Sets up the carousel with a 4000 ms interval and autoplay. onPageSelected copies
     * imageTitle.get(position) into titleView, so imageTitle needs an entry for every image in
     * imagePath.
     */
    public void initView() {
        titleView =  findViewById(R.id.title);
        MyImageLoader myImageLoader = new MyImageLoader();
        Banner banner = findViewById(R.id.banner);
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(myImageLoader);
        //设置轮播标题
        banner.setBannerTitles(imageTitle);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                titleView.setText( imageTitle.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //轮播间隔
        banner.setDelayTime(4000);
        //设置是否自动播放
        banner.isAutoPlay(true);
        //设置指示器位置（小点位置）
        banner.setIndicatorGravity(6);
        //设置图片集合并开始轮播
        banner.setImages(imagePath).start();





    }
    TextView titleView;


    /**
     * Banner image loader. Glide accepts any model here, such as a URL string, resource id or
     * File. The cast expects the view that createImageView built.
     */
    class MyImageLoader implements ImageLoaderInterface {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            Glide.with(HowToUseActivity.this).load(path).into((ImageView) imageView);

        }

        @Override
        public View createImageView(Context context) {
            return new ImageView(context);
        }
    }


    /**
     * Data for one row. icon is an Object so a drawable resource id can go straight to Glide.
     * message stays null when the two-argument constructor is used.
     */
    class  BannerItem{
        String title;
        Object icon;
        String message;

        public BannerItem(String title, Object icon) {
            this.title = title;
            this.icon = icon;
        }

        public BannerItem(String title, Object icon, String message) {
            this.title = title;
            this.icon = icon;
            this.message = message;
        }

        public String getTitle() {
            return title;
        }

        public Object getIcon() {
            return icon;
        }

        public String getMessage() {
            return message;
        }
    }
    class Adapter_List extends BaseAdapter {

        List<BannerItem> dataList;

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows never go through getItem; getView reads dataList directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row is reused only when its tag holds a ViewHolder. Otherwise a new row
            // is inflated and tagged, so its three child lookups happen only once.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_study, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // A position past the end of dataList returns the row without binding it.
            if (dataList != null && dataList.size() > position) {
                BannerItem item = dataList.get(position);

                holder.itemTitle.setText(item.getTitle());
                // isEmpty is true for both null and "", so two-argument items hide the notice.
                // VISIBLE is set again because a recycled row may have been hidden by an earlier
                // item.
                if (TextUtils.isEmpty(item.getMessage())){
                    holder.itemMessage.setVisibility(View.GONE);
                }else {
                    holder.itemMessage.setVisibility(View.VISIBLE);
                    holder.itemMessage.setText(item.getMessage());
                }
                Glide.with(HowToUseActivity.this).load(item.getIcon()).into(holder.itemImage);



            }
            return convertView;
        }

        class ViewHolder {
            protected TextView itemTitle;
            protected TextView itemMessage;
            protected ImageView itemImage;

            ViewHolder(View view) {
                initView(view);
            }

            private void initView(View view) {
                itemTitle = (TextView) view.findViewById(R.id.item_title);
                itemMessage = (TextView) view.findViewById(R.id.item_message);
                itemImage = (ImageView) view.findViewById(R.id.item_image);


            }
        }


    }
}
