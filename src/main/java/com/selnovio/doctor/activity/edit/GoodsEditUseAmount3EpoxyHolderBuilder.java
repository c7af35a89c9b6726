/*
 * Declares the chainable configuration calls for the GoodsEditUseAmount3EpoxyHolder_ row model:
 * ids, layout, span size, four lifecycle listeners, dose unit and dose value strings, and three
 * Kotlin callbacks. Each method returns the builder, so calls chain. The listener types name
 * GoodsEditUseAmount3EpoxyHolder_ and its Holder, so a listener receives that model and its view
 * holder.
 */
package com.selnovio.doctor.activity.edit;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface GoodsEditUseAmount3EpoxyHolderBuilder {
  /**
   * The id overloads accept numbers, character sequences or a mix of the two. Epoxy uses the
   * resulting id to match rows across list updates.
   */
  GoodsEditUseAmount3EpoxyHolderBuilder id(long id);

  GoodsEditUseAmount3EpoxyHolderBuilder id(Number... ids);

  GoodsEditUseAmount3EpoxyHolderBuilder id(long id1, long id2);

  GoodsEditUseAmount3EpoxyHolderBuilder id(CharSequence key);

  GoodsEditUseAmount3EpoxyHolderBuilder id(CharSequence key1, CharSequence... key2ToN);

  GoodsEditUseAmount3EpoxyHolderBuilder id(CharSequence key, long id);

  GoodsEditUseAmount3EpoxyHolderBuilder layout(int layoutRes);

  /**
   * Each of these four listener setters takes a single listener of its kind.
   */
  GoodsEditUseAmount3EpoxyHolderBuilder onBind(
      OnModelBoundListener<GoodsEditUseAmount3EpoxyHolder_, GoodsEditUseAmount3EpoxyHolder.Holder> listener);

  GoodsEditUseAmount3EpoxyHolderBuilder onUnbind(
      OnModelUnboundListener<GoodsEditUseAmount3EpoxyHolder_, GoodsEditUseAmount3EpoxyHolder.Holder> listener);

  GoodsEditUseAmount3EpoxyHolderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditUseAmount3EpoxyHolder_, GoodsEditUseAmount3EpoxyHolder.Holder> listener);

  GoodsEditUseAmount3EpoxyHolderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditUseAmount3EpoxyHolder_, GoodsEditUseAmount3EpoxyHolder.Holder> listener);

  GoodsEditUseAmount3EpoxyHolderBuilder doseUnit(String doseUnit);

  GoodsEditUseAmount3EpoxyHolderBuilder doseValue(String doseValue);

  /**
   * doseValueListener and doseUnitListener take a View and a String, doseValueEditListener takes
   * only the String, and all three return kotlin.Unit.
   */
  GoodsEditUseAmount3EpoxyHolderBuilder doseValueListener(
      Function2<? super View, ? super String, kotlin.Unit> doseValueListener);

  GoodsEditUseAmount3EpoxyHolderBuilder doseValueEditListener(
      Function1<? super String, kotlin.Unit> doseValueEditListener);

  GoodsEditUseAmount3EpoxyHolderBuilder doseUnitListener(
      Function2<? super View, ? super String, kotlin.Unit> doseUnitListener);

  GoodsEditUseAmount3EpoxyHolderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
