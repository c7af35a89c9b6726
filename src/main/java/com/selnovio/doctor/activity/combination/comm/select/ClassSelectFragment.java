/*
 * Shows the drug classes from the activity's shared SelectCombinationDrugViewModel as a
 * four-column grid, with one ClassSelectListItem per DrugDetailState. It watches two model values:
 * the list of states, which adds items, and the selected state, which redraws them so the
 * highlight follows the choice. Tapping the fragment's background closes the class selector
 * through the model.
 */
package com.selnovio.doctor.activity.combination.comm.select;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseLazyFragment;
import com.app.base.R;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.activity.combination.comm.SelectCombinationDrugViewModel;
import com.selnovio.doctor.adapter.CombinationDetailStatePagerAdapter;

public class ClassSelectFragment extends BaseLazyFragment {

    private RecyclerView mRecycler;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;
    private SelectCombinationDrugViewModel mModel;


    @Override
    protected void initViews(View view) {
        mRecycler = view.findViewById(R.id.recycler);
        // The model comes from the activity, not this fragment, so the items and any other screen
        // in that activity all share one instance and see the same selection.
        mModel = ViewModelProviders.of(requireActivity()).get(SelectCombinationDrugViewModel.class);
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);

        RvHelper.setGridLayoutManager(mRecycler, mAdapter, 4);

        //避免点击穿透
        view.setOnClickListener(v -> mModel.setNavigationClassSelect(false));

        // Existing items are not cleared first, so every emission of the list adds one more item
        // for each state it holds.
        mModel.getDrugDetailStatesLiveData().observe(this, drugDetailStates -> {
            for (CombinationDetailStatePagerAdapter.DrugDetailState drugDetailState : drugDetailStates) {
                mAdapter.addItem(new ClassSelectListItem()
                        .withDrugDetailState(drugDetailState)
                        .withViewModel(mModel));
            }
        });

        // A full redraw is needed because each item works out its selected look only when it is
        // bound, by comparing itself against the model's current selection.
        mModel.getDrugDetailStateSelect().observe(this, drugDetailState -> mAdapter.notifyDataSetChanged());
    }

    @Override
    public int getResLayoutId() {
        return com.selnovio.doctor.R.layout.fragment_class_select;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String title) {

    }
}
