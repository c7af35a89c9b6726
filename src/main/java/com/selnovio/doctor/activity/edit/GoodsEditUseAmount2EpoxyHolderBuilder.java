/*
 * Declares the chained configuration calls for the second dose-row Epoxy model,
 * GoodsEditUseAmount2EpoxyHolder_, mirroring the first model's setters: ids, layout, span size,
 * the four Epoxy lifecycle listeners, the dose unit and value, and three Kotlin callbacks. Every
 * method returns the builder so calls can be chained before the model is added to a controller.
 */
package com.selnovio.doctor.activity.edit;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface GoodsEditUseAmount2EpoxyHolderBuilder {
  /**
   * The id overloads let a caller key the row by a number, several numbers, text, or text plus a
   * number; the key identifies the row when the list is diffed.
   */
  GoodsEditUseAmount2EpoxyHolderBuilder id(long id);

  GoodsEditUseAmount2EpoxyHolderBuilder id(Number... ids);

  GoodsEditUseAmount2EpoxyHolderBuilder id(long key1, long key2);

  GoodsEditUseAmount2EpoxyHolderBuilder id(CharSequence key);

  GoodsEditUseAmount2EpoxyHolderBuilder id(CharSequence key1,
      CharSequence... keys);

  GoodsEditUseAmount2EpoxyHolderBuilder id(CharSequence key, long id);

  GoodsEditUseAmount2EpoxyHolderBuilder layout(int layoutRes);

  GoodsEditUseAmount2EpoxyHolderBuilder onBind(
      OnModelBoundListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener);

  GoodsEditUseAmount2EpoxyHolderBuilder onUnbind(
      OnModelUnboundListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener);

  GoodsEditUseAmount2EpoxyHolderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener);

  GoodsEditUseAmount2EpoxyHolderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener);

  GoodsEditUseAmount2EpoxyHolderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);

  GoodsEditUseAmount2EpoxyHolderBuilder doseUnit(String doseUnit);

  GoodsEditUseAmount2EpoxyHolderBuilder doseValue(String doseValue);

  /**
   * The two-argument callbacks take a View and a String, while doseValueEditListener takes only
   * the String.
   */
  GoodsEditUseAmount2EpoxyHolderBuilder doseValueListener(
      Function2<? super View, ? super String, Unit> doseValueListener);

  GoodsEditUseAmount2EpoxyHolderBuilder doseValueEditListener(
      Function1<? super String, Unit> doseValueEditListener);

  GoodsEditUseAmount2EpoxyHolderBuilder doseUnitListener(
      Function2<? super View, ? super String, Unit> doseUnitListener);
}
