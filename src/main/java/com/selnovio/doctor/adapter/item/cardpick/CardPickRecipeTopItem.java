/*
 * A row that shows the code and creation time of one CardPickRecomBean and opens that bean's
 * detail screen on tap. The activity and bean come from withShopMachineOrderListBean, which must
 * be called before binding because bindViewHolder reads the bean right away and the click listener
 * reads both later. Whole-row taps go to ll_container, the same pattern as the goods and bottom
 * rows that open the same detail for a bean.
 */
package com.selnovio.doctor.adapter.item.cardpick;

import android.animation.Animator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class CardPickRecipeTopItem extends AbstractFlexibleItem<CardPickRecipeTopItem.LayoutViewHolder> {
    private BaseActivity mBaseActivity;
    private CardPickRecomBean mItemsBean;

    public CardPickRecipeTopItem withShopMachineOrderListBean(BaseActivity mActivity, CardPickRecomBean itemsBean) {
        this.mBaseActivity = mActivity;
        this.mItemsBean = itemsBean;
        return this;
    }

    @Override
    public LayoutViewHolder createViewHolder(View view, FlexibleAdapter<IFlexible> adapter) {
        return new CardPickRecipeTopItem.LayoutViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> adapter, LayoutViewHolder holder, int position, List<Object> payloads) {
        // Both texts come straight from the bean's getters with no formatting, so the creation
        // time shows however the bean stores it.
        holder.tv_recipe_number.setText(mItemsBean.getRecomCode());
        holder.tv_recipe_create_time.setText(mItemsBean.getCreatedTime());
        holder.ll_container.setOnClickListener(view -> {
            // The recom id is read when tapped, not at bind time, so it reflects the bean's state
            // at the moment of the tap.
            CardPickRecipeDetailActivity.openActivity(mBaseActivity, mItemsBean.getRecomId());
        });
    }

    @Override
    public boolean equals(Object o) {
        // Returns false for any argument.
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_card_pick_recipe_record_top;
    }

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private TextView tv_recipe_number;
        private TextView tv_recipe_create_time;
        private LinearLayout ll_container;

        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            tv_recipe_number = view.findViewById(R.id.tv_recipe_number);
            tv_recipe_create_time = view.findViewById(R.id.tv_recipe_create_time);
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
