/*
 * Wraps a single express box goods entry as a row for the flexible adapter. It inflates the shared
 * mechanic detail layout and slides rows in from the top while scrolling. Binding leaves the
 * inflated views exactly as the layout defines them, so the stored bean is used only for equality.
 */
package com.selnovio.doctor.adapter.item.drug;

import android.animation.Animator;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.ExpressBoxGoodsDetailsBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ExpressBoxDetailItem extends AbstractFlexibleItem<ExpressBoxDetailItem.LayoutViewHolder> {

	/**
	 * Set through wihtMacineGoodsDetail before the adapter compares items; equals dereferences the
	 * other item's bean, so an unset bean there throws NullPointerException.
	 */
	private ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

	/**
	 * Returns this, so creation and configuration chain in one expression.
	 */
	public ExpressBoxDetailItem wihtMacineGoodsDetail(ExpressBoxGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
		mItemsBean = itemsBean;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ExpressBoxDetailItem) {
			// Equality is delegated wholly to the bean's own equals, so two rows count as the same
			// item exactly when their beans compare equal.
			return ((ExpressBoxDetailItem) o).mItemsBean.equals(mItemsBean);
		}
		return false;
	}

	@Override
	public void bindViewHolder(final FlexibleAdapter adapter, final LayoutViewHolder holder, final int position, List payloads) {
	}

	@Override
	public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new LayoutViewHolder(view, adapter);
	}


	@Override
	public int getLayoutRes() {
		return R.layout.item_mechanic_detail_rv_view;
	}

	public static class LayoutViewHolder extends FlexibleViewHolder {

		public LayoutViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, false);
		}

		@Override
		public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
			// Every row gets the same slide-in-from-top animation whatever the position or scroll
			// direction.
			AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
		}
	}
}
