/*
 * Pager adapter with exactly two pages: position 0 gets a new bookmark fragment and every other
 * position a new history fragment, built afresh on each getItem call.
 */
package com.web.webproject.UI;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ContentPagerAdapter extends FragmentPagerAdapter {

    public ContentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        if (i==0){
            return Fragment_Collect.newInstance();
        }else{
            return Fragment_Histroy.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }
}
