/*
 * A row with no bound content for one CardPickRecomBean: binding only attaches a listener that
 * opens the detail screen for that bean's recom id. withShopMachineOrderListBean must be called
 * before binding, since the click reads the activity and bean it stores, and a null bean would
 * fail only when the row is tapped.
 */
package com.selnovio.doctor.adapter.item.cardpick;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.BaseActivity;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.flexibleadapter.items.IFlexible;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.cardpick.CardPickRecipeDetailActivity;
import com.selnovio.doctor.beans.cardpick.CardPickRecomBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class CardPickRecipeBottomItem extends AbstractFlexibleItem<CardPickRecipeBottomItem.LayoutViewHolder> {
    private BaseActivity mBaseActivity;
    private CardPickRecomBean mItemsBean;

    public CardPickRecipeBottomItem withShopMachineOrderListBean(BaseActivity mActivity, CardPickRecomBean itemsBean) {
        this.mBaseActivity = mActivity;
        this.mItemsBean = itemsBean;
        return this;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new CardPickRecipeBottomItem.LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        holder.ll_container.setOnClickListener(view -> {
            // The stored BaseActivity, not the view's context, is the one used to launch the
            // detail screen.
            CardPickRecipeDetailActivity.openActivity(mBaseActivity, mItemsBean.getRecomId());
        });
    }

    @Override
    public boolean equals(Object o) {
        // No object, this item included, is ever reported equal to this item.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_card_pick_recipe_record_bottom;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private LinearLayout ll_container;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            ll_container = view.findViewById(R.id.ll_container);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Adds a slide-in-from-top animator built from the row view and the adapter's
            // RecyclerView.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
