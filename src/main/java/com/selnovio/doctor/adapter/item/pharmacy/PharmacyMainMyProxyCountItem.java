/*
 * Binds a single pharmacy home row that shows a count and opens DoctorAgentListActivity when
 * tapped. The caller sets the count through withCount before the adapter binds the item.
 * bindViewHolder writes the count as plain text and attaches the click handler to the ll_item
 * container rather than to the whole row view.
 */
package com.selnovio.doctor.adapter.item.pharmacy;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.agent.DoctorAgentListActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PharmacyMainMyProxyCountItem extends AbstractFlexibleItem<PharmacyMainMyProxyCountItem.LayoutViewHolder> {

    /**
     * Shown as it is, so 0 or a negative value is displayed unchanged.
     */
    private int mCount;

    /**
     * Returns this so it can be chained at construction.
     */
    public PharmacyMainMyProxyCountItem withCount(int count) {
        this.mCount = count;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, even this instance, so no instance ever compares equal
        // to another or to itself.
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {
        holder.mTvCount.setText(String.valueOf(mCount));
        // A new listener replaces the old one on each bind. It reads only the clicked view's
        // context, so it holds no per-item data.
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoctorAgentListActivity.open(v.getContext());
            }
        });
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pharmacy_main_my_proxy_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private LinearLayout mLlItem;
        private AppCompatTextView mTvCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
            mTvCount = (AppCompatTextView) view.findViewById(R.id.tv_count);
        }


        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Runs the library's slide-in-from-top animation when the row is animated during
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
