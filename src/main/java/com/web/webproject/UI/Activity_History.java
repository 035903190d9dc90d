/*
 * Hosts two pages in a ViewPager, bookmarks (Fragment_Collect) at position 0 and history
 * (Fragment_Histroy) at position 1, with a pair of indicator views marking the current page.
 * Swipes and selector calls both go through selectBookMarks/selectHistory, which switch the
 * indicators and move the pager only when given a view. One edit/finish button flips both
 * fragments' edit mode together and relabels itself from the bookmark fragment's state. The
 * launching intent's "type" extra picks the starting page.
 */
package com.web.webproject.UI;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.web.mdbrowser.R;
import com.web.webproject.ATest.BaseFragment;
import com.xuexiang.xutil.common.ClickUtils;

import java.util.ArrayList;
import java.util.List;

public class Activity_History extends AppCompatActivity implements View.OnClickListener {
   private Fragment_Histroy fragment_histroy;
    private Fragment_Collect fragmentCollect;
    protected ImageView btnClose;
    protected TextView btnFinish;
    private TextView bgCollect;
    private TextView tvCollect;
    private TextView tvHistory;
    private TextView bgHistory;
    ViewPager viewPager;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        btnClose=findViewById(R.id.btn_close);
        btnClose.setOnClickListener(this);
        btnFinish=findViewById(R.id.btn_finish);
        tvCollect=findViewById(R.id.tv_collect);
        bgCollect=findViewById(R.id.bg_collect);
        tvHistory=findViewById(R.id.tv_history);
        bgHistory=findViewById(R.id.bg_history);
        btnFinish.setOnClickListener(this);



        viewPager = findViewById(R.id.viewPager);
        // The order of this list sets page positions: index 0 must stay the bookmarks fragment and
        // index 1 history, matching onPageSelected and the two select methods.
        List<BaseFragment> fragments = new ArrayList<>();
        fragmentCollect=Fragment_Collect.newInstance();
        fragments.add(fragmentCollect);
        fragment_histroy=Fragment_Histroy.newInstance();
        fragments.add(fragment_histroy);

        ViewPagerAdapter adapter=new ViewPagerAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position==0){
                    // Passing null updates only the indicators; a non-null view would call
                    // setCurrentItem again for the page that was just selected.
                    selectBookMarks(null);
                }else if (position==1){
                    selectHistory(null);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Any value other than 1, including a missing extra (default 0), leaves the pager on its
        // first page, the bookmarks.
        int type=getIntent().getIntExtra("type",0);
        if (type==1){
            // A non-null view makes selectHistory move the pager to page 1, which then fires
            // onPageSelected(1) and refreshes the indicators a second time.
            selectHistory(bgHistory);
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_close) {
            finish();
        } else if (view.getId() == R.id.btn_finish) {
            if (!ClickUtils.isFastDoubleClick(btnFinish, 500)){
                // The label is chosen from the state before toggling: if the bookmark fragment is
                // editing now, it is about to leave edit mode, so the button goes back to its edit
                // text.
                if (fragmentCollect.getEditState()){
                    btnFinish.setText(R.string.btn_edit);
                }else {
                    btnFinish.setText(R.string.btn_finish);
                }
                // Both fragments are toggled on every click so they stay in the same mode, as long
                // as they started in the same one.
                fragmentCollect.changeEditState();
                fragment_histroy.changeEditState();
            }

        }
    }
    public void selectBookMarks(View view){
        bgHistory.setVisibility(View.INVISIBLE);
        bgCollect.setVisibility(View.VISIBLE);
        if (view!=null)
            viewPager.setCurrentItem(0);

    }
    public void selectHistory(View view){
        bgCollect.setVisibility(View.INVISIBLE);
        bgHistory.setVisibility(View.VISIBLE);
        if (view!=null)
            viewPager.setCurrentItem(1);
    }
    /**
     * Serves the fragments built in onCreate by index; the page count is the list's size, two
     * here.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> list;

        public ViewPagerAdapter(FragmentManager fm, List<BaseFragment> list) {
            super(fm);
            this.list = list;
        }
        @Override
        public Fragment getItem(int position) {
            return this.list.get(position);
        }

        @Override
        public int getCount() {
            return this.list.size();
        }
    }

}
