/*
 * Backs a ViewPager with one DrugDetailFragment per DrugDetailState and titles each tab with the
 * state's className. As a FragmentStatePagerAdapter, it lets off-screen fragments be destroyed
 * along with their saved state. When such a page is needed again, getItem is asked for a new
 * instance.
 */
package com.selnovio.doctor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selnovio.doctor.activity.recommenddrug.dragdetail.DrugDetailFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description：商品详情pager
 */
public class DrugDetailStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Replaced by the list given to the constructor, so the adapter and the caller share one list.
     */
    List<DrugDetailState> mDrugDetailStates = new ArrayList<>();

    /**
     * Appends to that shared list, so the caller's list grows as well. The pager is not notified
     * here.
     */
    public void addDrugDetailStates(List<DrugDetailState> drugDetailStates) {
        mDrugDetailStates.addAll(drugDetailStates);
    }

    public DrugDetailStatePagerAdapter(FragmentManager fm, List<DrugDetailState> drugDetailStates) {
        super(fm);
        mDrugDetailStates = drugDetailStates;
    }

    @Override
    public Fragment getItem(int position) {

        // Builds a new fragment from the state at this position on each call; position must be
        // below getCount.
        return DrugDetailFragment.newInstance(mDrugDetailStates.get(position));
    }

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

    /**
     * Serializable, so each page's parameters can be stored in a Bundle. It holds a page's ids,
     * types, target user and shelf value through getters and setters.
     */
    public static class DrugDetailState implements Serializable {
        private String businessid;
        private int id;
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
            this.mToUserid = toUserid;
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
