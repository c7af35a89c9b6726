/*
 * Extends the list adapter with a reference to the search view model and its own set of selected
 * goods ids; each constructor passes its arguments straight to FlexibleAdapter.
 */
package com.selnovio.doctor.activity.combination.comm.search;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchHosOutAdapter<T> extends FlexibleAdapter {

    /**
     * Set by the fragment right after construction.
     */
    private SearchDrugViewModel mViewModel;

    // 选择的商品
    private Set<String> mSelectGoods = new HashSet<>();

    public SearchDrugViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(SearchDrugViewModel viewModel) {
        this.mViewModel = viewModel;
    }

    public Set<String> getSelectGoods() {
        return mSelectGoods;
    }

    /**
     * The set is a HashSet, so adding an id twice keeps one copy; this setter swaps in the whole
     * given set by reference.
     */
    public void setSelectGoods(Set<String> selectGoods) {
        this.mSelectGoods = selectGoods;
    }

    public void addSelectGoods(String goodsId) {
        mSelectGoods.add(goodsId);
    }

    public void delSelectGoods(String goodsId) {
        mSelectGoods.remove(goodsId);
    }

    public SearchHosOutAdapter(List<T> items) {
        super(items);
    }

    public SearchHosOutAdapter(List<T> items, Object listeners) {
        super(items, listeners);
    }

    public SearchHosOutAdapter(List<T> items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }
}
