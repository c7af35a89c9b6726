/*
 * Builds one selectable row in a goods search list whose button adds the goods to, or removes them
 * from, a drug list. Binding reads the hosting adapter's set of selected goods ids to decide
 * whether the button shows the remove or join label, shows price and stock or shelf state, and
 * wires two actions: tapping the row opens goods detail, and tapping the button either removes the
 * drug through DrugManager and posts count and removal events, or opens an edit screen for adding
 * it. Both actions copy the bean into an ExpressGoodsDetailsBean and turn it into a Drug through
 * CabinetManager before leaving this row.
 */
package com.selnovio.doctor.adapter.item;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;

import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.db.model.drug.Drug;
import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtilPlus;
import com.app.library.utils.StringUtil;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.adapter.SearchHosOutAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.beans.GetAgenttGoodsBean;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DoctorDrugAgentListItem extends AbstractFlexibleItem<DoctorDrugAgentListItem.LayoutViewHolder> {

	/**
	 * Set through the fluent setter before the item is bound; bindViewHolder and the button's
	 * click handler also write its isAdd flag.
	 */
	private GetAgenttGoodsBean.ResultBean.ItemsBean mItemsBean;

	public GetAgenttGoodsBean.ResultBean.ItemsBean getItemsBean() {
		return mItemsBean;
	}

	public DoctorDrugAgentListItem wihtGetAgenttGoodsBean(GetAgenttGoodsBean.ResultBean.ItemsBean itemsBean) {
		mItemsBean = itemsBean;
		return this;
	}

	/**
	 * Equality uses only the goods id, so two items wrapping different bean objects for the same
	 * goods count as equal; the id's own equals is called, so the other item's id must be
	 * non-null.
	 */
	@Override public boolean equals(Object o) {
		if (o instanceof DoctorDrugAgentListItem) {
			DoctorDrugAgentListItem inItem = (DoctorDrugAgentListItem) o;
			return inItem.mItemsBean.getId().equals(this.mItemsBean.getId());
		}
		return false;
	}

	@Override public void bindViewHolder(final FlexibleAdapter adapter, final LayoutViewHolder holder, int position, List payloads) {
		final Context context = holder.itemView.getContext();

		// The item only binds inside a SearchHosOutAdapter; any other adapter type throws
		// ClassCastException here. The next line recomputes isAdd from that adapter's selected ids
		// on every bind, overwriting whatever a click set earlier.
		SearchHosOutAdapter drugAdapter = (SearchHosOutAdapter) adapter;
		//判断列表是否处于选中状态
		mItemsBean.setIsAdd(drugAdapter.getSelectGoods().contains(mItemsBean.getId()));

		// Empty parts are dropped along with their trailing space, e.g. brand X, an empty name and
		// spec 10mg give X 10mg.
		final String strBrand = StringUtil.isEmpty(mItemsBean.getBrand()) ? "" : mItemsBean.getBrand() + " ";
		final String strName = StringUtil.isEmpty(mItemsBean.getName()) ? "" : mItemsBean.getName() + " ";
		final String strSpec = StringUtil.isEmpty(mItemsBean.getSpec()) ? "" : mItemsBean.getSpec();

		holder.mTvGoodsName.setText(strBrand + strName + strSpec);
		// Price always shows two decimals, e.g. 12.5 becomes 12.50; the default locale decides the
		// decimal separator.
		holder.mTvMoney.setText(String.format("%.2f", mItemsBean.getPrice()));
		holder.mTvMacineSerialNumber.setText(mItemsBean.getShopName());

		GlideUtilPlus.display(holder.mIvShop, mItemsBean.getPic());

		// Hidden first so a recycled holder never keeps a stock label from an earlier row; the
		// type check below shows it again only when needed.
		holder.mTvRemaining.setVisibility(View.GONE);

		// 是否显示积分
		boolean showPoints = CertificateManager.getInstance().isShowPoints();
		if (showPoints) {
			holder.mLlExponent.setVisibility(View.VISIBLE);
		} else {
			holder.mLlExponent.setVisibility(View.GONE);
		}

		// Type 2 wins over own-shop; if neither applies the badge is cleared.
		if (mItemsBean.getType() == 2) {
			holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyds);
		} else if (mItemsBean.isIsOwn()) {
			holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zhiying);
		} else {
			holder.mIvShopTypeName.setBackgroundResource(0);
		}

		holder.mLlExponent.setVisibility(View.GONE);
		holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee() + ""));

		// Stock labels apply only to types 2 and 3. With state 1, stock below 1 shows sold out and
		// stock 1 to 5 shows the remaining count, e.g. stock 3 gives 仅剩3件; stock 6 or more leaves
		// the label hidden. Any other state shows the off-shelf label regardless of stock.
		if (mItemsBean.getType() == 2   //专药代理
				|| mItemsBean.getType() == 3   //指定用药代理
				) {
			if (mItemsBean.getState() == 1) {
				if (mItemsBean.getStock() < 1) {
					holder.mTvRemaining.setVisibility(View.VISIBLE);
					holder.mTvRemaining.setText("已售罄");
				} else if (mItemsBean.getStock() < 6) {
					holder.mTvRemaining.setVisibility(View.VISIBLE);
					holder.mTvRemaining.setText("仅剩" + mItemsBean.getStock() + "件");
				}
			} else {
				holder.mTvRemaining.setVisibility(View.VISIBLE);
				holder.mTvRemaining.setText("已下架");
			}
		}

		RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);

		// The row tap copies the display fields into a detail bean with shop management type 1,
		// turns it into a Drug through CabinetManager and opens the detail screen with that drug
		// and the goods id.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
				itemsBean.setToUserId(mItemsBean.getToUserId());
				itemsBean.setGoodId(mItemsBean.getId());
				itemsBean.setBrand(mItemsBean.getBrand());
				itemsBean.setName(mItemsBean.getName());
				itemsBean.setSpec(mItemsBean.getSpec());
				itemsBean.setBusinessId(mItemsBean.getBusinessId());
				itemsBean.setState(mItemsBean.getState());
				itemsBean.setDiscount(mItemsBean.getDiscount());
				itemsBean.setConsultingFee(mItemsBean.getConsultingFee());
				itemsBean.setShopName(mItemsBean.getShopName());
				itemsBean.setShopManagementType(1);
				itemsBean.setStock(mItemsBean.getStock());
				itemsBean.setImg(mItemsBean.getPic());
				itemsBean.setGoodsCode(mItemsBean.getGoodsCode());

				Drug drug = CabinetManager.getInstance().createDrugModel(itemsBean, 2, true);
				GoodsInfoActivity.open(v.getContext(), drug, itemsBean.getGoodId(), false, false, false, true);

			}
		});

		// Label and selected state both follow isAdd, and the click handler reads that state back
		// through v.isSelected().
		if (mItemsBean.getIsAdd()) {
			holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
		} else {
			holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
		}
		holder.mTvAdd.setSelected(mItemsBean.getIsAdd());
		holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Removal deletes the drug for this user and goods id, then flips the bean,
				// selection and label locally so the row updates without a rebind, and posts a
				// count event and a removal event for other listeners.
				if (v.isSelected()) {
					DrugManager.getInstance().deleteByUserIdAndGoodsId(mItemsBean.getToUserId(), mItemsBean.getId(), true);
					mItemsBean.setIsAdd(false);
					holder.mTvAdd.setSelected(false);
					holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
					EventBus.getDefault().post(new DrugCountEvent());
					//发送移除药品的事件
					DrugDelEvent.post(mItemsBean.getId(), DrugManager.orderTypeToDrugType(1));
				} else {
					// Adding does not change isAdd or the button here; type 2 goods open the
					// cabinet drug edit screen, which needs the view's context to be an Activity,
					// and other types open GoodsEditActivity.
					if (mItemsBean.getType() == 2) {//专药

						ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
						itemsBean.setToUserId(mItemsBean.getToUserId());
						itemsBean.setGoodId(mItemsBean.getId());
						itemsBean.setBrand(mItemsBean.getBrand());
						itemsBean.setName(mItemsBean.getName());
						itemsBean.setSpec(mItemsBean.getSpec());
						itemsBean.setBusinessId(mItemsBean.getBusinessId());
						itemsBean.setState(mItemsBean.getState());
						itemsBean.setDiscount(mItemsBean.getDiscount());
						itemsBean.setConsultingFee(mItemsBean.getConsultingFee());
						itemsBean.setShopName(mItemsBean.getShopName());
						itemsBean.setShopManagementType(1);
						itemsBean.setStock(mItemsBean.getStock());
						itemsBean.setImg(mItemsBean.getPic());
						itemsBean.setGoodsCode(mItemsBean.getGoodsCode());

						Drug drug = CabinetManager.getInstance().createDrugModel(itemsBean, 2, true);
						CabinetManager.getInstance().openDrugEdtActivity((Activity) v.getContext(), drug, true);

					} else {//药品

						ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean = new ExpressGoodsDetailsBean.ResultBean.ItemsBean();
						itemsBean.setToUserId(mItemsBean.getToUserId());
						itemsBean.setGoodId(mItemsBean.getId());
						itemsBean.setBrand(mItemsBean.getBrand());
						itemsBean.setName(mItemsBean.getName());
						itemsBean.setSpec(mItemsBean.getSpec());
						itemsBean.setBusinessId(mItemsBean.getBusinessId());
						itemsBean.setState(mItemsBean.getState());
						itemsBean.setDiscount(mItemsBean.getDiscount());
						itemsBean.setConsultingFee(mItemsBean.getConsultingFee());
						itemsBean.setShopName(mItemsBean.getShopName());
						itemsBean.setShopManagementType(1);
						itemsBean.setStock(mItemsBean.getStock());
						itemsBean.setImg(mItemsBean.getPic());

						GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(itemsBean, 2, true));
					}
				}

			}
		});
	}

	@Override public LayoutViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new LayoutViewHolder(view, adapter);
	}

	@Override public int getLayoutRes() {
		return R.layout.item_doctor_drug_agent_list_rv_view;
	}

	/**
	 * Caches the row's child views, including the add button, the shop-type badge image and the
	 * points container, so each bind reuses them.
	 */
	public static class LayoutViewHolder extends FlexibleViewHolder {

		private AppCompatImageView mIvShop;
		private AppCompatTextView mTvRemaining;
		private AppCompatTextView mTvGoodsName;
		private AppCompatTextView mTvMacineSerialNumber;
		private AppCompatTextView mTvMoney;
		private AppCompatTextView mTvExponent;
		private AppCompatTextView mTvAdd;
		private AppCompatImageView mIvShopTypeName;
		private LinearLayout mLlExponent;

		public LayoutViewHolder(View view, FlexibleAdapter adapter) {
			super(view, adapter, false);
			mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
			mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
			mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
			mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
			mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
			mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
			mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
			mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
			mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);
		}

		/**
		 * Slides each row in from the top, ignoring position and direction.
		 */
		@Override public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
			AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
		}
	}

}
