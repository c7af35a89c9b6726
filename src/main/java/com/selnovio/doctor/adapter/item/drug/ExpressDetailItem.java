/*
 * Binds one goods entry into a row whose behaviour depends on a numeric drug type and on whether
 * the goods is already selected. Callers configure the item with the chained wihtDrugType and
 * wihtMacineGoodsDetail before the DrugAdapter binds it. Binding first copies the adapter's
 * selected-goods membership into the bean's add flag. It then picks the stock label, the add
 * button visibility and text, the shop badge and the row click target from the bean's state,
 * stock, own and kit flags and the drug type. Tapping the add button either removes the goods from
 * DrugManager and the adapter selection and posts events, or opens the goods edit screen.
 */
package com.selnovio.doctor.adapter.item.drug;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.base.BaseCommonActivity;
import com.app.base.utils.RippleDrawableUtils;
import com.app.base.widget.eu.davidea.flexibleadapter.FlexibleAdapter;
import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.app.base.widget.eu.davidea.viewholders.FlexibleViewHolder;
import com.app.im.manager.DrugManager;
import com.app.library.glide.GlideUtilPlus;
import com.app.mylibrary.ViewHelper;
import com.selnovio.doctor.R;
import com.selnovio.doctor.activity.GoodsInfoActivity;
import com.selnovio.doctor.activity.edit.GoodsEditActivity;
import com.selnovio.doctor.activity.event.DrugCountEvent;
import com.selnovio.doctor.activity.event.DrugDelEvent;
import com.selnovio.doctor.adapter.DrugAdapter;
import com.selnovio.doctor.beans.ExpressGoodsDetailsBean;
import com.selnovio.doctor.manager.CabinetManager;
import com.selnovio.doctor.manager.CertificateManager;

import eu.davidea.flexibleadapter.helpers.AnimatorHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpressDetailItem extends AbstractFlexibleItem<ExpressDetailItem.LayoutViewHolder> {

    /**
     * Must be set before binding or equality checks; both read it without a null check.
     */
    private ExpressGoodsDetailsBean.ResultBean.ItemsBean mItemsBean;

    public ExpressGoodsDetailsBean.ResultBean.ItemsBean getItemsBean() {
        return mItemsBean;
    }

    /**
     * The type stays 0 if this is never called, and 0 matches none of the type branches below.
     */
    public ExpressDetailItem wihtDrugType(int drugType) {
        mDrugType = drugType;
        return this;
    }

    public int getmDrugType() {
        return mDrugType;
    }

    public ExpressDetailItem wihtMacineGoodsDetail(ExpressGoodsDetailsBean.ResultBean.ItemsBean itemsBean) {
        mItemsBean = itemsBean;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ExpressDetailItem) {
            // Two rows are equal when their goods ids are equal, whatever their other fields hold.
            return ((ExpressDetailItem) o).mItemsBean.getGoodId().equals(mItemsBean.getGoodId());
        }
        return false;
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final LayoutViewHolder holder, final int position, List payloads) {
        Context context = holder.itemView.getContext();
        DrugAdapter drugAdapter = (DrugAdapter) adapter;
        /**
         * 初始化时候选中药品状态是否与购物车相符合
         */
        mItemsBean.setAdd(drugAdapter.getSelectGoods().contains(mItemsBean.getGoodId()));

        // Brand, name and spec are joined with single spaces.
        holder.mTvGoodsName.setText(mItemsBean.getBrand() + " " + mItemsBean.getName() + " " + mItemsBean.getSpec());
        // The discount is printed with two decimals using the default locale, for example 12.5
        // becomes 12.50.
        holder.mTvMoney.setText(String.format("%.2f", mItemsBean.getDiscount()));

        holder.mTvMacineSerialNumber.setText(String.valueOf(mItemsBean.getShopName()));
        GlideUtilPlus.display(holder.mIvShop, mItemsBean.getImg());

        // Holders are recycled, so both views are reset to their defaults here before the branches
        // below override them.
        holder.mTvAdd.setVisibility(View.VISIBLE);
        holder.mTvRemaining.setVisibility(View.GONE);
        /**
         * 积分显示
         */
        if (CertificateManager.getInstance().isShowPoints() && mItemsBean.isOwn()) {
            holder.mLlExponent.setVisibility(View.VISIBLE);
        } else {
            holder.mLlExponent.setVisibility(View.GONE);
        }
        // The fee text is filled even when its row is hidden, so showing the row later needs no
        // rebind.
        holder.mTvExponent.setText(String.valueOf(mItemsBean.getConsultingFee()));

        /**
         * 中间 加入 和 删除
         */
        if (mItemsBean.getState() == 0) {
            holder.mTvRemaining.setText("已下架");
            holder.mTvRemaining.setVisibility(View.VISIBLE);
            if (mItemsBean.isAdd()) {
                holder.mTvAdd.setVisibility(View.VISIBLE);
            } else {
                holder.mTvAdd.setVisibility(View.INVISIBLE);
            }
        } else {
            // Stock 7 gives the remaining-count string formatted with 7. Stock 0 or below shows
            // the sold-out text instead.
            if (mItemsBean.getStock() > 0) {
                holder.mTvRemaining.setText(String.format(context.getString(R.string.tip_remaining), mItemsBean.getStock()));
            } else {
                holder.mTvRemaining.setText("已售完");

                if (mItemsBean.isAdd()) {
                    holder.mTvAdd.setVisibility(View.VISIBLE);
                } else {
                    // For sold-out goods that are not yet added, types 1000 and 1001 hide the
                    // label and keep the button. Other types make the button INVISIBLE, which
                    // hides it but keeps its space.
                    if (mDrugType == 1001 || mDrugType == 1000) {
                        holder.mTvRemaining.setVisibility(View.GONE);
                        holder.mTvAdd.setVisibility(View.VISIBLE);
                    } else {
                        holder.mTvAdd.setVisibility(View.INVISIBLE);
                    }
                }
            }

            // This overrides the label visibility chosen above. Types 1000 and 1001 never show it.
            // Other types show it only for stock 5 or less: stock 3 shows the count, stock 0 shows
            // sold out, and stock 6 hides it.
            if (mDrugType == 1001 || mDrugType == 1000) {
                holder.mTvRemaining.setVisibility(View.GONE);
            } else {
                if (mItemsBean.getStock() > 5) {
                    holder.mTvRemaining.setVisibility(View.GONE);
                } else {
                    holder.mTvRemaining.setVisibility(View.VISIBLE);
                }
            }

        }


        /**
         * 自营显示
         */
        if (mDrugType == 1001 || mDrugType == 1000) {
            if (mItemsBean.isOwn()) {
                ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                holder.mIvShopTypeName.setLayoutParams(params);
                holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
            } else {
                ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                holder.mIvShopTypeName.setLayoutParams(params);
                holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
            }
        } else if (mDrugType == 3) {
            if (mItemsBean.isOwn()) {
                ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.y123);
                holder.mIvShopTypeName.setLayoutParams(params);
                holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zyshj);
            } else {
                ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.y70);
                holder.mIvShopTypeName.setLayoutParams(params);
                holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_shj);
            }
        } else if (mDrugType == 1) {
            if (mItemsBean.isOwn()) {
                ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.y103);
                holder.mIvShopTypeName.setLayoutParams(params);
                holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_zykd);
            } else {
                ViewGroup.LayoutParams params = holder.mIvShopTypeName.getLayoutParams();
                params.width = context.getResources().getDimensionPixelOffset(R.dimen.y60);
                holder.mIvShopTypeName.setLayoutParams(params);
                holder.mIvShopTypeName.setBackgroundResource(R.drawable.icon_kd);
            }
        }

        // Clearing the listener is needed because a recycled holder may still carry the
        // open-details listener from a row of another type.
        if (mDrugType == 1000 || mDrugType == 1001) {
            holder.itemView.setOnClickListener(null);
        } else {
            RippleDrawableUtils.setDefaultBackgroundCompat(holder.itemView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 3 uses the overload that also takes the shop name and passes the goods
                    // id twice. Other types use the shorter overload. The flag argument is true
                    // only for type 3.
                    if (mDrugType == 3) {
                        GoodsInfoActivity.open(view.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false), mItemsBean.getShopName(), mItemsBean.getGoodId(), mItemsBean.getGoodId(), mDrugType == 3, false, false, false);
                    } else {
                        GoodsInfoActivity.open(view.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false), mItemsBean.getGoodId(), mDrugType == 3, false, false, false);
                    }
                }
            });
        }


        // The button text follows the add flag, and type 1000 uses its own literal combination
        // wording. For type 3 the added marker is set here too.
        if (mItemsBean.isAdd()) {
            if (mDrugType == 1000) {
                holder.mTvAdd.setText("移出组合");
            } else {
                holder.mTvAdd.setText(context.getText(R.string.tip_remove_drug));
            }
            if (mDrugType == 3) {
                holder.iv_is_added.setVisibility(View.VISIBLE);
            }
        } else {
            if (mDrugType == 1000) {
                holder.mTvAdd.setText("加入组合");
            } else {
                holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
            }

            if (mDrugType == 3) {
                holder.iv_is_added.setVisibility(View.GONE);
            }
        }

        //在套餐内时显示已加入标记
        if (mDrugType == 3) {
            if (mItemsBean.isInKit()) {
                holder.iv_is_added.setVisibility(View.VISIBLE);
            } else {
                holder.iv_is_added.setVisibility(View.GONE);
            }
        }
        // The click handler decides by v.isSelected(), not by the bean, so the selected state must
        // always be kept in step with the add flag.
        holder.mTvAdd.setSelected(mItemsBean.isAdd());
        holder.mTvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (v.isSelected()) {

                    // Removal is keyed by the bean's target user id and goods id. DrugManager maps
                    // the drug type to the order type it stores.
                    DrugManager.getInstance().deleteByUserIdAndGoodsId(mItemsBean.getToUserId(), mItemsBean.getGoodId(), DrugManager.drugTypeToOrderType(mDrugType), false);
                    // The bean flag and the adapter collection are both cleared. If only the bean
                    // changed, the next bind would restore the flag from the adapter.
                    mItemsBean.setAdd(false);
                    holder.mTvAdd.setSelected(mItemsBean.isAdd());
                    if (mDrugType == 1000) {
                        holder.mTvAdd.setText("加入组合");
                    } else {
                        holder.mTvAdd.setText(context.getText(R.string.tip_join_drug));
                    }

                    drugAdapter.delSelectGoods(mItemsBean.getGoodId());

                    // The count event is posted before the removal notice carrying the goods id
                    // and type.
                    EventBus.getDefault().post(new DrugCountEvent());
                    //通知移出
                    DrugDelEvent.post(mItemsBean.getGoodId(), mDrugType);
                    // After removal an off-shelf goods hides its button. Sold-out goods keep it
                    // only for types 1000 and 1001. In-stock goods keep their button.
                    if (mItemsBean.getState() == 0) {
                        holder.mTvAdd.setVisibility(View.INVISIBLE);
                    } else {
                        if (mItemsBean.getStock() <= 0) {
                            if (mDrugType == 1000 || mDrugType == 1001) {
                                holder.mTvAdd.setVisibility(View.VISIBLE);
                            } else {
                                holder.mTvAdd.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                } else {
                    // This branch never marks the goods as added itself. It only hides the button
                    // for off-shelf goods or opens the edit screen with a drug model built from
                    // the bean.
                    if (mItemsBean.getState() == 0) {
                        holder.mTvAdd.setVisibility(View.INVISIBLE);
                    } else {
                        if (mItemsBean.getStock() <= 0) {
                            if (mDrugType == 1000 || mDrugType == 1001) {
                                GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false));
                            } else {
                                // The out-of-stock toast is shown only when the host activity is a
                                // BaseCommonActivity. Otherwise the tap has no visible effect.
                                AppCompatActivity activity = (AppCompatActivity) ViewHelper.getActivityFromView(holder.itemView);
                                if (activity instanceof BaseCommonActivity) {
                                    ((BaseCommonActivity) activity).showToast("没有库存了");
                                }
                            }
                        } else {
                            // For in-stock goods both branches open the same edit screen, so every
                            // type behaves alike here.
                            if (mDrugType == 1000 || mDrugType == 1001) {
                                GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false));
                            } else {
                                GoodsEditActivity.Companion.goTo(v.getContext(), CabinetManager.getInstance().createDrugModel(mItemsBean, mDrugType, false));
                            }

                        }
                    }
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
        return R.layout.item_mechanic_detail_rv_view;
    }

    /**
     * Read in bindViewHolder and in both click listeners. A change takes effect for the listeners
     * at once but for the rest of the row only after the next bind.
     */
    private int mDrugType;

    public static class LayoutViewHolder extends FlexibleViewHolder {
        private AppCompatImageView mIvShop;
        private AppCompatTextView mTvRemaining;
        private AppCompatTextView mTvGoodsName;
        private AppCompatImageView mIvShopTypeName;
        private AppCompatTextView mTvMacineSerialNumber;
        private AppCompatTextView mTvExponent;
        private AppCompatTextView mTvMoney;
        private LinearLayout mLlExponent;
        private AppCompatTextView mTvAdd;
        private ImageView iv_is_added;

        /**
         * Views are looked up once per holder. Several of these fields are written on every bind,
         * so each must exist in the layout.
         */
        public LayoutViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, false);
            mIvShop = (AppCompatImageView) view.findViewById(R.id.iv_shop);
            mTvRemaining = (AppCompatTextView) view.findViewById(R.id.tv_remaining);
            mTvGoodsName = (AppCompatTextView) view.findViewById(R.id.tv_goods_name);
            mIvShopTypeName = (AppCompatImageView) view.findViewById(R.id.iv_shop_type_name);
            mTvMacineSerialNumber = (AppCompatTextView) view.findViewById(R.id.tv_macine_serial_number);
            mTvExponent = (AppCompatTextView) view.findViewById(R.id.tv_exponent);
            mTvMoney = (AppCompatTextView) view.findViewById(R.id.tv_money);
            mLlExponent = (LinearLayout) view.findViewById(R.id.ll_exponent);
            mTvAdd = (AppCompatTextView) view.findViewById(R.id.tv_add);
            iv_is_added = (ImageView) view.findViewById(R.id.iv_is_added);


        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean isForward) {
            // Every row slides in from the top whatever the position or scroll direction.
            AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
        }
    }
}
