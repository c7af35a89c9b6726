/*
 * Binds a pharmacy home row made of a count badge and a tap target that opens NewShelvesActivity.
 * withCount sets the number before binding. bindViewHolder hides the badge when the number is zero
 * and shows it otherwise. A tap hides the badge on the bound view at once but leaves mCount
 * unchanged, so a later rebind of the same item shows the count again.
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
import com.selnovio.doctor.activity.pharmacy.NewShelvesActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PharmacyMainNewCountItem extends AbstractFlexibleItem<PharmacyMainNewCountItem.LayoutViewHolder> {

    private int mCount;

    public PharmacyMainNewCountItem withCount(int count) {
        this.mCount = count;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for every argument, so no two instances, or an instance and itself,
        // compare equal.
        return false;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        // Zero clears the text and hides the badge; any other value, negatives included, is shown.
        // Both branches set text and visibility because a recycled holder may come from a row in
        // the other state.
        if (mCount == 0) {
            holder.mTvCount.setText("");
            holder.mTvCount.setVisibility(View.INVISIBLE);
        } else {
            holder.mTvCount.setText(String.valueOf(mCount));
            holder.mTvCount.setVisibility(View.VISIBLE);
        }

        // Bound to the ll_item container, not to the whole row view.
        holder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the holder, so it hides the badge of whatever row the
                // holder is bound to when tapped.
                holder.mTvCount.setVisibility(View.INVISIBLE);
                NewShelvesActivity.openActivity(v.getContext());
            }
        });

    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pharmacy_main_new_count_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private LinearLayout mLlItem;
        private AppCompatTextView mTvTitle;
        private AppCompatTextView mTvCount;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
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
