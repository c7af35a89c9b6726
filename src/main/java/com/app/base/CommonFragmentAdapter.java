/*
 * Pager adapter that serves fragments from a list fixed at construction and titles from a list
 * that can be replaced. Titles are matched to fragments by index, and a missing or short title
 * list gives null titles rather than an error.
 */
package com.app.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager通用的Fragment适配器，标题与Fragment按位置对应
 */
public class CommonFragmentAdapter extends FragmentPagerAdapter {

    /**
     * The page count comes from this list alone.
     */
    private final List<Fragment> mFragments;
    private List<String> mTitles;

    public CommonFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    public void setTitles(List<String> titles) {
        // Replaces the list that getPageTitle reads; it sends no change notification itself.
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem is never asked for one.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With three fragments and two titles, position 2 gets null.
        if (mTitles == null || position >= mTitles.size()) {
            return null;
        }
        return mTitles.get(position);
    }
}
