/*
 * Binds a section header row for a pharmacy home list in a FlexibleAdapter. The caller sets a
 * title and a count through the chained with-methods before the adapter binds the item.
 * bindViewHolder uses the count to decide whether the 更多 label and arrow show and which list
 * screen a tap opens, then writes the title. Equality is by title text, so two headers with the
 * same title count as the same item.
 */
package com.selnovio.doctor.adapter.item.pharmacy;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.hospitaloutlist.HospitalOutListActivity;
import com.selnovio.doctor.activity.maclist.MacListActivity;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PharmacyMainMechanicTitleItem extends AbstractFlexibleItem<PharmacyMainMechanicTitleItem.LayoutViewHolder> {

    /**
     * Number of entries in the section. Only its comparison with 2 affects binding.
     */
    private int mCount;
    /**
     * Header text. It also picks the screen opened on tap and is the key for equals. When the
     * count is above 2, the click handler calls equals on it, so it must be non-null by then.
     */
    private String mTitle;

    /**
     * Returns this so the call can be chained with withTitle when the item is built.
     */
    public PharmacyMainMechanicTitleItem withCount(int count) {
        this.mCount = count;
        return this;
    }

    public PharmacyMainMechanicTitleItem withTitle(String title) {
        this.mTitle = title;
        return this;
    }


    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null titles as equal and otherwise compares content. A
        // header titled 院外药房 equals any other header with that title, whatever its count.
        return o instanceof PharmacyMainMechanicTitleItem && TextUtils.equals(((PharmacyMainMechanicTitleItem) o).mTitle, this.mTitle);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        // With 3 or more entries the header shows the fixed label 更多 and the arrow and links to
        // the full list. Count 3 takes this branch; count 2 does not.
        if (this.mCount > 2) {
            holder.mTvCount.setText("更多");
            holder.mIvArrow.setVisibility(View.VISIBLE);
            holder.mTvCount.setVisibility(View.VISIBLE);
            // Only the two titles matched below open a screen; with any other title the tap does
            // nothing.
            holder.itemView.setOnClickListener(view -> {
                if (mTitle.equals("自动售药机")) {
                    MacListActivity.open(view.getContext());
                } else if (mTitle.equals("院外药房")) {
                    HospitalOutListActivity.open(view.getContext());
                }
            });
        } else {
            // INVISIBLE keeps the label and arrow's space in the layout. Both branches set
            // visibility on every bind because the holder may be reused from a row in the other
            // state.
            holder.mIvArrow.setVisibility(View.INVISIBLE);
            holder.mTvCount.setVisibility(View.INVISIBLE);
            holder.itemView.setOnClickListener(null);
            // In this branch HospitalOutListActivity opens whatever the title is.
            holder.itemView.setOnClickListener(view -> {
                HospitalOutListActivity.open(view.getContext());
            });
        }

        holder.mTvTitle.setText(mTitle);
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_pharmacy_main_mechanic_title_rv_view;
    }


    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvCount;
        private AppCompatTextView mTvTitle;
        private AppCompatImageView mIvArrow;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvCount = (AppCompatTextView) view.findViewById(R.id.tv_count);
            mTvTitle = (AppCompatTextView) view.findViewById(R.id.tv_title);
            mIvArrow = (AppCompatImageView) view.findViewById(R.id.iv_arrow);
        }


        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Runs the library's slide-in-from-top animation when the row is animated during
            // scrolling.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
