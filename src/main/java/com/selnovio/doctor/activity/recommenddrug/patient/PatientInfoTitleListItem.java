/*
 * Renders a section header of the patient form: a title from a string resource, plus an icon and a
 * tip chosen by that resource.
 */
package com.selnovio.doctor.activity.recommenddrug.patient;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class PatientInfoTitleListItem extends AbstractFlexibleItem<PatientInfoTitleListItem.LayoutViewHolder> {

    /**
     * String resource id used as the header text, as the switch key in bindViewHolder and as the
     * identity in equals.
     */
    private int nameTips;

    public PatientInfoTitleListItem withNameTips(int nameTips) {
        this.nameTips = nameTips;
        return this;
    }

    /**
     * Headers with the same title resource are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PatientInfoTitleListItem) {
            return ((PatientInfoTitleListItem) o).nameTips == this.nameTips;
        }
        return false;
    }

    @Override
    public void bindViewHolder(@NonNull FlexibleAdapter adapter, final LayoutViewHolder holder, int position,
                               List payloads) {
        holder.mTvName.setText(nameTips);
        // The address header shows the tip with the location icon, and the drug header hides the
        // tip. Any other title leaves the tip's visibility and the icon as the layout or a
        // recycled holder left them.
        switch (nameTips){
            case R.string.patient_info_adress_title:
                holder.mTvTips.setVisibility(View.VISIBLE);
                holder.mIvIcon.setImageResource(R.drawable.icon_rectangle_location);
                break;
            case R.string.patient_info_drug_title:
                holder.mTvTips.setVisibility(View.GONE);
                holder.mIvIcon.setImageResource(R.drawable.icon_cfxs);
                break;
                default:break;
        }
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_patient_info_title_rv_view;
    }

    /**
     * Holds the title, tip and icon views, looked up once per inflated row.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvName;
        private AppCompatTextView mTvTips;
        private AppCompatImageView mIvIcon;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mTvName = view.findViewById(R.id.tv_name);
            mTvTips = view.findViewById(R.id.tv_tips);
            mIvIcon = view.findViewById(R.id.iv_icon);
        }

        /**
         * Headers slide in from the top as they scroll into view.
         */
        @Override
        public void scrollAnimators(@NonNull List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }

    }
}
