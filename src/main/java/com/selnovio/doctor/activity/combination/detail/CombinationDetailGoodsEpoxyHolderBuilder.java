package com.selnovio.doctor.activity.combination.detail;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.selnovio.doctor.beans.combination.DrugGroupInfoBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Fluent setters for one goods row; the row holds both a shop good and one of its drug details.
 */
public interface CombinationDetailGoodsEpoxyHolderBuilder {
  /**
   * @param layoutRes The layout resource to use for this model.
   */
  CombinationDetailGoodsEpoxyHolderBuilder layout(int layoutRes);

  /**
   * Set a mutable id on this model.
   *
   * @param key An identifier to be used as part of this model's id generation. Any additional args
   * passed into this method will similarly be mixed in to the final id generation.
   * @see #id(long)
   * @see #id(Number...)
   * @see #id(long, long)
   */
  CombinationDetailGoodsEpoxyHolderBuilder id(CharSequence key, CharSequence... others);

  /**
   * Set a mutable id on this model. The input id will be mixed with id generated from the string
   * key.
   *
   * @see #id(CharSequence, CharSequence...)
   */
  CombinationDetailGoodsEpoxyHolderBuilder id(CharSequence key, long id);

  CombinationDetailGoodsEpoxyHolderBuilder id(CharSequence key);

  /**
   * Set a stable id on this model
   *
   * @see #id(long, long)
   * @see #id(Number...)
   * @see #id(CharSequence, CharSequence...)
   */
  CombinationDetailGoodsEpoxyHolderBuilder id(long id);

  /**
   * Set a stable id on this model
   *
   * @param idHash2 second half of a 128 bit number used to identify this model
   * @see #id(Number...)
   * @see #id(long)
   * @see #id(CharSequence, CharSequence...)
   */
  CombinationDetailGoodsEpoxyHolderBuilder id(long id, long idHash2);

  CombinationDetailGoodsEpoxyHolderBuilder id(Number... ids);

  /**
   * Specify a custom span size for this model, useful for grid layouts.
   */
  CombinationDetailGoodsEpoxyHolderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#bind(Object)}
   */
  CombinationDetailGoodsEpoxyHolderBuilder onBind(
      OnModelBoundListener<CombinationDetailGoodsEpoxyHolder_, CombinationDetailGoodsEpoxyHolder.Holder> listener);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#unbind(Object)}
   */
  CombinationDetailGoodsEpoxyHolderBuilder onUnbind(
      OnModelUnboundListener<CombinationDetailGoodsEpoxyHolder_, CombinationDetailGoodsEpoxyHolder.Holder> listener);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#onVisibilityChanged(float, float,
   * int, int, Object)}
   */
  CombinationDetailGoodsEpoxyHolderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CombinationDetailGoodsEpoxyHolder_, CombinationDetailGoodsEpoxyHolder.Holder> listener);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#onVisibilityStateChanged(int,
   * Object)}
   */
  CombinationDetailGoodsEpoxyHolderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CombinationDetailGoodsEpoxyHolder_, CombinationDetailGoodsEpoxyHolder.Holder> listener);

  /**
   * The shop good shown in this row; it is passed back to the click handler.
   */
  CombinationDetailGoodsEpoxyHolderBuilder mShopGoodVO(DrugGroupInfoBean.Result.ShopGoodVO p0);

  /**
   * The drug detail in this row; it belongs to the shop good set above.
   */
  CombinationDetailGoodsEpoxyHolderBuilder mDrugDetailsVOS(
      DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS p0);

  /**
   * Click handler given the view, the shop good and the drug detail, in that order.
   */
  CombinationDetailGoodsEpoxyHolderBuilder listener(
      Function3<? super View, ? super DrugGroupInfoBean.Result.ShopGoodVO, ? super DrugGroupInfoBean.Result.ShopGoodVO.DrugDetailsVOS, Unit> listener);
}
