// Stand-in for Banner (com.youth.banner): a ViewPager of images shown through an ImageLoaderInterface, turning
// the pages every delay time, with a dot indicator and, for styles other than 1 (dots only), the page's title.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private static final int DOTS_ONLY = 1;

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final TextView mTitle;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mStyle = DOTS_ONLY;
    private int mDelayTime = 2000;
    private boolean mAutoPlay = true;
    private ImageLoaderInterface mImageLoader;
    private List<String> mTitles = new ArrayList<>();
    private List<?> mImages = new ArrayList<>();

    /**
     * Touching the banner never pauses this timer in the stub, unlike Banner, which stops auto
     * play on touch down and resumes it on release.
     */
    private final Runnable mTurnPage = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1) {
                // Wraps from the last page to the first with a plain setCurrentItem, so the pager
                // scrolls back across all pages; Banner pads its pages to loop without that jump.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count);
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(-1, -1));
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setVisibility(GONE);
        bottom.addView(mTitle);
        mIndicator = new LinearLayout(context);
        mIndicator.setGravity(Gravity.CENTER);
        bottom.addView(mIndicator, new LinearLayout.LayoutParams(-1, -2));
        addView(bottom, new LayoutParams(-1, -2, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public void setBannerStyle(int style) {
        mStyle = style;
    }

    public void setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setBannerTitles(List<String> titles) {
        mTitles = titles;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPager.addOnPageChangeListener(listener);
    }

    public void setDelayTime(int delayTime) {
        mDelayTime = delayTime;
    }

    public void isAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /** Where the dots sit: 5 at the left, 7 at the right, anything else in the middle. */
    public void setIndicatorGravity(int gravity) {
        mIndicator.setGravity(gravity == 5 ? Gravity.LEFT : gravity == 7 ? Gravity.RIGHT : Gravity.CENTER);
    }

    public Banner setImages(List<?> images) {
        mImages = images;
        return this;
    }

    public void start() {
        mIndicator.removeAllViews();
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mImages.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, size / 2, size / 2, size / 2);
            mIndicator.addView(dot, lp);
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mImageLoader.createImageView(getContext());
                container.addView(view, new ViewGroup.LayoutParams(-1, -1));
                mImageLoader.displayImage(getContext(), mImages.get(position), view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showPage(0);
        mHandler.removeCallbacks(mTurnPage);
        if (mAutoPlay) {
            mHandler.postDelayed(mTurnPage, mDelayTime);
        }
    }

    private void showPage(int position) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground())
                    .setColor(i == position ? Color.WHITE : Color.GRAY);
        }
        // Only style 1 hides the title here; Banner's style 0 shows no indicator at all, while
        // this stub shows dots and titles for it.
        boolean showTitle = mStyle != DOTS_ONLY && position < mTitles.size();
        mTitle.setVisibility(showTitle ? VISIBLE : GONE);
        if (showTitle) {
            mTitle.setText(mTitles.get(position));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(mTurnPage);
    }
}
