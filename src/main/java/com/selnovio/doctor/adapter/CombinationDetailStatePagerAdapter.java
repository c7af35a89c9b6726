/*
 * Feeds a ViewPager with one SelectCombinationDetailFragment per DrugDetailState, using each
 * state's className as its page title. The one list of states drives the page count, the page
 * content and the titles, while FragmentStatePagerAdapter asks for fragments through getItem as
 * pages are needed. DrugDetailState is a Serializable holder of identifiers, type codes and
 * strings describing a single page.
 */
package com.selnovio.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnovio.doctor.activity.combination.comm.SelectCombinationDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CombinationDetailStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The constructor replaces this initial list with the caller's list, so the adapter and the
     * caller share one list object.
     */
    List<DrugDetailState> mDrugDetailStates = new ArrayList<>();

    /**
     * Appends to the shared list. As with any PagerAdapter, notifyDataSetChanged must be called
     * afterwards for the pager to pick up the new pages.
     */
    public void addDrugDetailStates(List<DrugDetailState> list) {
        mDrugDetailStates.addAll(list);
    }


    public CombinationDetailStatePagerAdapter(FragmentManager fm, List<DrugDetailState> drugDetailStates) {
        super(fm);
        mDrugDetailStates = drugDetailStates;
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager whenever a page is needed, including after an off-screen page was
        // destroyed, so every page is rebuilt from its DrugDetailState.
        return SelectCombinationDetailFragment.newInstance(mDrugDetailStates.get(position));
    }

    /**
     * Returns the live list rather than a copy, so changes made through it alter the pages.
     */
    public List<DrugDetailState> getDrugDetailStates() {
        return mDrugDetailStates;
    }

    @Override
    public int getCount() {
        return mDrugDetailStates.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mDrugDetailStates.get(position).getClassName();
    }

    public static class DrugDetailState implements Serializable {

        private int id;
        private String businessid;
        private String className;
        private int mDrugType;
        private int mClassType;
        private String mToUserid;
        private String mGoodsshelves;
        private int mRecipeType;

        public String getBusinessid() {
            return businessid;
        }

        public void setBusinessid(String businessid) {
            this.businessid = businessid;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public int getDrugType() {
            return mDrugType;
        }

        public void setDrugType(int drugType) {
            mDrugType = drugType;
        }

        public int getClassType() {
            return mClassType;
        }

        public void setClassType(int classType) {
            mClassType = classType;
        }

        public String getToUserid() {
            return mToUserid;
        }

        public void setToUserid(String toUserid) {
            mToUserid = toUserid;
        }

        public String getGoodsshelves() {
            return mGoodsshelves;
        }

        public void setGoodsshelves(String goodsshelves) {
            mGoodsshelves = goodsshelves;
        }

        public int getRecipeType() {
            return mRecipeType;
        }

        public void setRecipeType(int recipeType) {
            mRecipeType = recipeType;
        }
    }
}
