/*
 * Panel that lists drug classes in a four-column grid, used as an overlay by
 * `SelectRecommendDrugActivity`. It shares that activity's `SelectRecommendDrugModel`. It fills
 * its list from the model's class states. It redraws whenever the selected class changes. It
 * closes itself through the model when its background is tapped.
 */
package com.selnovio.doctor.activity.recommenddrug;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.base.BaseLazyFragment;
import com.app.base.R;
import com.app.base.utils.AdapterUtils;
import com.app.base.utils.RvHelper;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.adapter.DrugDetailStatePagerAdapter;

/**
 * 药品类别
 */
public class ClassSelectFragment extends BaseLazyFragment {


    private SelectRecommendDrugModel mModel;

    private RecyclerView mRecycler;
    private FlexibleAdapter<AbstractFlexibleItem> mAdapter;

    @Override
    public int getResLayoutId() {
        return com.selnovio.doctor.R.layout.fragment_class_select;
    }

    @Override
    protected void initViews(View rootView) {
        mRecycler = rootView.findViewById(R.id.recycler);
        // Scoped to the activity, so this fragment and the activity observe the same model
        // instance and the same selection.
        mModel = ViewModelProviders.of(requireActivity()).get(SelectRecommendDrugModel.class);
        mAdapter = new FlexibleAdapter<>(null, null, false);
        AdapterUtils.setDefault(mAdapter);
        RvHelper.setGridLayoutManager(mRecycler, mAdapter, 4);
        // Tapping outside any item sets the navigation flag to false, and the activity's observer
        // hides this fragment.
        rootView.setOnClickListener(v -> {
            mModel.setNavigationClassSelect(false);
        });
        // Appends one item per class state on each emission; the items keep a reference to the
        // model so their clicks update it directly.
        mModel.getDrugDetailStatesLiveData().observe(this, drugDetailStates -> {
            for (DrugDetailStatePagerAdapter.DrugDetailState drugDetailState : drugDetailStates) {
                mAdapter.addItem(new ClassSelectListItem()
                        .withDrugDetailState(drugDetailState)
                        .withViewModel(mModel));
            }
        });

        // A full redraw is needed because each item reads the current selection during bind to set
        // its highlight.
        mModel.getDrugDetailStateSelect().observe(this, drugDetailState -> {
            mAdapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setDefaultFragmentTitle(String defaultFragmentTitle) {

    }
}
