/*
 * Renders the shop header row for a drug group. The shop name always comes from the drug, and the
 * shop mark is chosen by orderType and the isOwn flag. Types 0 and 1000 show a courier-style icon,
 * types 1 and 2 show sized own or merchant icons, and type 3 replaces the icon with a text badge.
 */
package com.selnovio.doctor.activity.recommenddrug.send;

import android.animation.Animator;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.db.model.drug.Drug;
import com.selnovio.doctor.R;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

/**
 * Configured with withDrug before binding; bindViewHolder reads mDrug directly.
 */
public class BranchDrugTitleListItem extends AbstractFlexibleItem<BranchDrugTitleListItem.LayoutViewHolder> {

    private Drug mDrug;

    public BranchDrugTitleListItem withDrug(Drug drug) {
        mDrug = drug;
        return this;
    }

    /**
     * Equal when the Drug objects are equal by Drug.equals, so two headers built from equal drugs
     * count as the same item.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BranchDrugTitleListItem) {
            BranchDrugTitleListItem inItem = (BranchDrugTitleListItem) o;
            return inItem.mDrug.equals(mDrug);
        }
        return false;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, LayoutViewHolder holder, int position, List payloads) {

        holder.mTvName.setText(mDrug.shopName);
        // Each branch sets the visibility of both mTvType and the icon, because a recycled holder
        // may come from a row of another type. Any other value leaves the views as they were.
        switch (mDrug.orderType) {
            // For courier orders the icon is picked by isOwn.
            case 0:
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvShopTypeName.setVisibility(View.VISIBLE);
                if (mDrug.orderType == 1) {
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyds);
                } else {
                    if (mDrug.isOwn) {
                        holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                    } else {
                        holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                    }
                }
                break;
            case 1000:
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvShopTypeName.setVisibility(View.VISIBLE);
                if (mDrug.orderType == 1) {
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyds);
                } else {
                    if (mDrug.isOwn) {
                        holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
                    } else {
                        holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
                    }
                }
                break;
            case 1:  // 代客下单
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvShopTypeName.setVisibility(View.VISIBLE);
                if (mDrug.isOwn) { // 自营
                    // Width is set explicitly because each icon has its own size: y60 here, y123
                    // for own shops and y70 for merchants in type 2. Cases 0, 1000 and 3 set no
                    // width, so the image keeps whatever width it last had.
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.y60);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zhiying);
                } else {
                    // Shops that are not own show no mark at all for this type.
                    holder.mIvShopTypeName.setVisibility(View.GONE);
                }
                break;
            case 2:  // 药城代下
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvShopTypeName.setVisibility(View.VISIBLE);
                if (mDrug.isOwn) { // 自有
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.y123);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
                } else { // 商户
                    ViewGroup.LayoutParams layoutParams = holder.mIvShopTypeName.getLayoutParams();
                    layoutParams.width = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.y70);
                    holder.mIvShopTypeName.setLayoutParams(layoutParams);
                    holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
                }
                break;
            case 3:
                // Type 3 uses a text badge with its own background drawable instead of an image.
                holder.mTvType.setVisibility(View.VISIBLE);
                holder.mIvShopTypeName.setVisibility(View.GONE);
                holder.mTvType.setBackgroundResource(R.drawable.shape_rectangle_hospitalout_small);
                holder.mTvType.setText("到店自取");
                break;
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_branch_drug_title_rv_view;
    }

    /**
     * Holds the three views that the header changes on each bind.
     */
    public static class LayoutViewHolder extends FlexibleViewHolder {

        private AppCompatTextView mTvType;
        private AppCompatTextView mTvName;
        private AppCompatImageView mIvShopTypeName;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);

            mTvType = (AppCompatTextView) view.findViewById(R.id.tv_type);
            mTvName = (AppCompatTextView) view.findViewById(R.id.tv_name);
            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
        }

        /**
         * Headers slide in from the top as they scroll into view.
         */
        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
