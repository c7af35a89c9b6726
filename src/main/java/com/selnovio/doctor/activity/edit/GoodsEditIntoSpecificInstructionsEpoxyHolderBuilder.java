/*
 * Chained-setter interface for the instructions model: each method sets one property and returns
 * the builder, so calls can be written in a row. The listener callbacks are typed with the
 * concrete model class and its Holder.
 */
package com.selnovio.doctor.activity.edit;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A Builder interface for [GoodsEditIntoSpecificInstructionsEpoxyHolder].
 */
public interface GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder {
  /**
   * The id overloads give different ways to build the model's identity for diffing, from one or
   * two longs, text keys, or any count of numbers.
   */
  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder id(long id);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder id(long id1, long id2);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder id(CharSequence key);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder id(CharSequence key, long id);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder id(CharSequence key, CharSequence... keys);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder id(Number... ids);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder layout(int layoutRes);

  /**
   * Sets the remark text that the model carries.
   */
  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder remark(String remark);

  /**
   * Takes a Kotlin function of a View and a String. A Java caller has to return Unit.INSTANCE from
   * it.
   */
  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder listener(
      Function2<? super View, ? super String, Unit> listener);

  /**
   * Lets the model report its own span size in a grid layout.
   */
  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);

  /**
   * Sets a callback for when a holder is bound; the other three do the same for unbind and
   * visibility events.
   */
  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder onBind(
      OnModelBoundListener<GoodsEditIntoSpecificInstructionsEpoxyHolder_, GoodsEditIntoSpecificInstructionsEpoxyHolder.Holder> listener);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder onUnbind(
      OnModelUnboundListener<GoodsEditIntoSpecificInstructionsEpoxyHolder_, GoodsEditIntoSpecificInstructionsEpoxyHolder.Holder> listener);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditIntoSpecificInstructionsEpoxyHolder_, GoodsEditIntoSpecificInstructionsEpoxyHolder.Holder> listener);

  GoodsEditIntoSpecificInstructionsEpoxyHolderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditIntoSpecificInstructionsEpoxyHolder_, GoodsEditIntoSpecificInstructionsEpoxyHolder.Holder> listener);
}
