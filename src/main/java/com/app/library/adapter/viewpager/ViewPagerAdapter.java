/*
 * Feeds a ViewPager one Fragment per position from the list given at construction, with tab titles
 * kept separately by position. Titles can be replaced all at once or one at a time, and each
 * change calls notifyDataSetChanged so an attached TabLayout reads them again.
 */
package com.app.library.adapter.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment的ViewPager适配器，标题与Fragment按位置一一对应(供TabLayout显示)
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<String> mTitles = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is held as passed, so its size at the time of each call sets the page count.
        mFragments = fragments;
    }

    public void setTitleData(List<String> titles) {
        mTitles.clear();
        mTitles.addAll(titles);
        notifyDataSetChanged();
    }

    /**
     * 修改某一页的标题，绑定的TabLayout随之刷新
     */
    public void updateTitle(String title, int position) {
        // position must be below the number of titles already set, or List.set throws
        // IndexOutOfBoundsException.
        mTitles.set(position, title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Pages without a title get null instead of failing.
        return position < mTitles.size() ? mTitles.get(position) : null;
    }
}
