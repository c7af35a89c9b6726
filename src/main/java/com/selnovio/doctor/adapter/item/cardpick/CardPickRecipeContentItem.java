/*
 * A list row for one goods entry inside a CardPickRecomBean: it shows the goods image with rounded
 * corners, its name and a quantity prefixed with x, and opens the detail screen of the parent bean
 * on tap. The caller passes both the parent bean and the goods bean, plus first and last flags
 * that decide whether the top divider and the bottom view are shown, so several of these rows can
 * be stacked for one parent. The setter must run before binding.
 */
package com.selnovio.doctor.adapter.item.cardpick;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.base.BaseActivity;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.library.glide.GlideUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.cardpick.CardPickRecipeDetailActivity;
import com.selnovio.doctor.beans.cardpick.CardPickRecomBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class CardPickRecipeContentItem extends AbstractFlexibleItem<CardPickRecipeContentItem.LayoutViewHolder> {
    private BaseActivity mBaseActivity;
    private CardPickRecomBean mBaseBean;
    /**
     * Goods shown by this row; the click uses mBaseBean instead, so every goods row of one parent
     * opens the same detail.
     */
    private CardPickRecomBean.GoodsVOBean mItemsBean;
    private boolean mIsFirst;
    private boolean mIsLast;

    public CardPickRecipeContentItem withShopMachineOrderListBean(BaseActivity mActivity, CardPickRecomBean baseBean, CardPickRecomBean.GoodsVOBean itemsBean, boolean isFirst, boolean isLast) {
        this.mBaseActivity = mActivity;
        this.mBaseBean = baseBean;
        this.mItemsBean = itemsBean;
        this.mIsFirst = isFirst;
        this.mIsLast = isLast;
        return this;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new CardPickRecipeContentItem.LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        GlideUtil.getInstance().getImageDisplayer().displayRoundPhoto(holder.iv_goods_url.getContext(), holder.iv_goods_url, mItemsBean.getGoodsTitleImg(), 8);
        // The count is the goods number after a literal x, so a number of 3 shows as x3.
        holder.tv_count.setText("x" + mItemsBean.getNumber());
        holder.tv_name.setText(mItemsBean.getGoodsName());

        // Both branches set visibility explicitly, because a recycled holder may still carry the
        // state of the row it showed before. For example, a parent with a single goods entry
        // passed with both flags true shows neither the divider nor the bottom view.
        if (mIsFirst) {
            holder.iv_recipe_divide.setVisibility(View.GONE);
        } else {
            holder.iv_recipe_divide.setVisibility(View.VISIBLE);
        }

        if (mIsLast) {
            holder.v_bottom.setVisibility(View.GONE);
        } else {
            holder.v_bottom.setVisibility(View.VISIBLE);
        }

        holder.ll_container.setOnClickListener(view -> {
            CardPickRecipeDetailActivity.openActivity(mBaseActivity, mBaseBean.getRecomId());
        });
    }

    @Override
    public boolean equals(Object o) {
        // Always false, so no two rows compare equal, this one included.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_card_pick_recipe_detail;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private ImageView iv_recipe_divide;
        private ImageView iv_goods_url;
        private LinearLayout ll_container;
        private TextView tv_count;
        private TextView tv_name;
        private View v_bottom;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            iv_recipe_divide = view.findViewById(R.id.iv_recipe_divide);
            iv_goods_url = view.findViewById(R.id.iv_goods_url);
            ll_container = view.findViewById(R.id.ll_container);
            tv_count = view.findViewById(R.id.tv_count);
            tv_name = view.findViewById(R.id.tv_name);
            v_bottom = view.findViewById(R.id.v_bottom);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Same slide-in-from-top animator as the other recipe rows.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
