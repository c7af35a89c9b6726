/*
 * Extends FlexibleAdapter with two pieces of state its items can share: a DrugDetailViewModel
 * reference and a set of selected goods keys. The type parameter only types the constructor lists,
 * and the constructors pass straight to FlexibleAdapter.
 */
package com.selnovio.doctor.adapter;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.selnovio.doctor.activity.recommenddrug.dragdetail.DrugDetailViewModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DrugAdapter<T> extends FlexibleAdapter {

    private DrugDetailViewModel mViewModel;
    /**
     * Because this is a Set, adding a key twice or removing a missing one changes nothing.
     * setSelectGoods swaps in the caller's set by reference.
     */
    private Set<String> mSelectGoods = new HashSet<>();

    public DrugDetailViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(DrugDetailViewModel viewModel) {
        mViewModel = viewModel;
    }

    public Set<String> getSelectGoods() {
        return mSelectGoods;
    }

    public void setSelectGoods(Set<String> selectGoods) {
        mSelectGoods = selectGoods;
    }

    public void addSelectGoods(String goods) {
        mSelectGoods.add(goods);
    }

    public void delSelectGoods(String goods) {
        mSelectGoods.remove(goods);
    }

    public DrugAdapter(List<T> items) {
        super(items);
    }

    public DrugAdapter(List<T> items, Object listener) {
        super(items, listener);
    }

    public DrugAdapter(List<T> items, Object listener, boolean isOnlyEntryClickable) {
        super(items, listener, isOnlyEntryClickable);
    }
}
