/*
 * Adds two pieces of drug-search state to a FlexibleAdapter: a settable SearchDrugViewModel and a
 * set of selected goods ids. getSelectGoods returns the live set, and setSelectGoods swaps in the
 * caller's set, so the adapter and its caller can share one set.
 */
package com.selnovio.doctor.adapter;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.selnovio.doctor.activity.recommenddrug.search.SearchDrugViewModel;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SearchHosOutAdapter<T> extends FlexibleAdapter {

    public SearchDrugViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(SearchDrugViewModel viewModel) {
        mViewModel = viewModel;
    }

    private SearchDrugViewModel mViewModel;

    public Set<String> getSelectGoods() {
        return mSelectGoods;
    }

    /**
     * The given set replaces the current one, and later addSelectGoods or delSelectGoods calls
     * change the caller's set directly.
     */
    public void setSelectGoods(Set<String> selectGoods) {
        mSelectGoods = selectGoods;
    }

    /**
     * Starts as an empty HashSet, so add and remove work without an earlier setSelectGoods call.
     */
    private Set<String> mSelectGoods = new HashSet<>();

    public void addSelectGoods(String id) {
        mSelectGoods.add(id);
    }

    public void delSelectGoods(String id) {
        mSelectGoods.remove(id);
    }


    public SearchHosOutAdapter(List items) {
        super(items);
    }

    public SearchHosOutAdapter(List items, Object listeners) {
        super(items, listeners);
    }

    public SearchHosOutAdapter(List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }


}
