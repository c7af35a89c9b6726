/*
 * Flexible adapter that carries the two view models its rows need and a set of selected good IDs.
 * CombinationDetailItem reads selection through getmComViewModel, so the combination view model
 * must be set before any bind. setSelectGoods swaps in the caller's own set instance, and
 * addSelectGoods and delSelectGoods then change that shared instance.
 */
package com.selnovio.doctor.activity.combination.comm;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelectCombinationAdapter<T> extends FlexibleAdapter {
    private SelectCombinationDetailViewModel mViewModel;
    private SelectCombinationDrugViewModel mComViewModel;
    /**
     * Starts as an empty HashSet, so add and delete work before any set is supplied; adding a
     * duplicate ID changes nothing.
     */
    private Set<String> mSelectGoods = new HashSet<String>();

    public SelectCombinationDetailViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(SelectCombinationDetailViewModel mViewModel) {
        this.mViewModel = mViewModel;
    }

    public SelectCombinationDrugViewModel getmComViewModel() {
        return mComViewModel;
    }

    public void setmComViewModel(SelectCombinationDrugViewModel comViewModel) {
        this.mComViewModel = comViewModel;
    }

    public Set<String> getSelectGoods() {
        return mSelectGoods;
    }

    public void setSelectGoods(Set<String> mSelectGoods) {
        this.mSelectGoods = mSelectGoods;
    }

    public void addSelectGoods(String goodsId) {
        mSelectGoods.add(goodsId);
    }

    public void delSelectGoods(String goodsId) {
        mSelectGoods.remove(goodsId);
    }

    public SelectCombinationAdapter(List items) {
        super(items);
    }

    public SelectCombinationAdapter(List items, Object listeners) {
        super(items, listeners);
    }

    public SelectCombinationAdapter(List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }


}
