/*
 * Shows one drug class name as a selectable row and reports taps to the owning adapter. The
 * selection highlight is not stored on the item. Each bind asks the DrugClassAdapter which item is
 * currently selected and marks the text view when it is this exact instance. Taps are passed to
 * the adapter's item click listener along with the position captured at bind time.
 */
package com.selnovio.doctor.adapter.item.drug;

import android.animation.Animator;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.selnovio.doctor.R;
import com.selnovio.doctor.adapter.item.DrugClassAdapter;
import com.selnovio.doctor.beans.DrugClassBean;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

public class ExpressClassItem extends AbstractFlexibleItem<ExpressClassItem.LayoutViewHolder> {

	/**
	 * Must be set through wihtDrugClassBean before binding or comparing, because both dereference
	 * it.
	 */
	private DrugClassBean mDrugClassBean;

	public ExpressClassItem wihtDrugClassBean(DrugClassBean drugClassBean) {
		mDrugClassBean = drugClassBean;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof ExpressClassItem) {
			// Compares by the bean's equals, while the selection check in bindViewHolder uses
			// instance identity, so an equal but different item is not shown as selected.
			return ((ExpressClassItem) o).mDrugClassBean.equals(mDrugClassBean);
		}
		return false;
	}

	@Override
	public void bindViewHolder(final FlexibleAdapter adapter, final LayoutViewHolder holder, final int position, List payloads) {
		holder.mTvClass.setText(mDrugClassBean.getClassName());
		// The cast requires this item to live in a DrugClassAdapter; any other adapter type throws
		// ClassCastException here.
		DrugClassAdapter drugClassAdapter = (DrugClassAdapter) adapter;
		// Rebinding is what moves the highlight, so the adapter must refresh the previous and new
		// selected rows after changing its selection.
		holder.mTvClass.setSelected(drugClassAdapter.getSelectExpressClassItem() == this);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (adapter.mItemClickListener != null) {
					// The position is the one passed to this bind, so if rows shift without a
					// rebind the listener reports the old index.
					adapter.mItemClickListener.onItemClick(v, position);
				}
			}
		});
	}

	@Override
	public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new LayoutViewHolder(view, adapter);
	}


	@Override
	public int getLayoutRes() {
		return R.layout.item_express_class_select_rv_view;
	}

	public static class LayoutViewHolder extends FlexibleViewHolder {
		private AppCompatTextView mTvClass;

		public LayoutViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, false);
			// The view is looked up once per holder and reused for every item bound into it.
			mTvClass = (AppCompatTextView) view.findViewById(R.id.tv_class);
		}

		@Override
		public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
			AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
		}
	}
}
