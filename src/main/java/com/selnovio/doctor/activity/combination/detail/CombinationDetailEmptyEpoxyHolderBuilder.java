package com.selnovio.doctor.activity.combination.detail;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Fluent setters for the empty-state model; each returns the builder so calls can be chained.
 */
public interface CombinationDetailEmptyEpoxyHolderBuilder {
  /**
   * @param layoutRes The layout resource to use for this model.
   */
  CombinationDetailEmptyEpoxyHolderBuilder layout(int layoutRes);

  /**
   * Set a mutable id on this model.
   *
   * @param key An identifier to be used as part of this model's id generation. Any additional args
   * passed into this method will similarly be mixed in to the final id generation.
   * @see #id(long)
   * @see #id(Number...)
   * @see #id(long, long)
   */
  CombinationDetailEmptyEpoxyHolderBuilder id(CharSequence key, CharSequence... others);

  /**
   * Set a mutable id on this model. The input id will be mixed with id generated from the string
   * key.
   *
   * @see #id(CharSequence, CharSequence...)
   */
  CombinationDetailEmptyEpoxyHolderBuilder id(CharSequence key, long id);

  /**
   * Single-key form of the mutable id; same generation as the variadic form with no extra keys.
   */
  CombinationDetailEmptyEpoxyHolderBuilder id(CharSequence key);

  /**
   * Set a stable id on this model
   *
   * @see #id(long, long)
   * @see #id(Number...)
   * @see #id(CharSequence, CharSequence...)
   */
  CombinationDetailEmptyEpoxyHolderBuilder id(long id);

  /**
   * Set a stable id on this model
   *
   * @param idHash2 second half of a 128 bit number used to identify this model
   * @see #id(Number...)
   * @see #id(long)
   * @see #id(CharSequence, CharSequence...)
   */
  CombinationDetailEmptyEpoxyHolderBuilder id(long id, long idHash2);

  /**
   * Every number passed is mixed into the one id, so the order and count of values change the
   * result.
   */
  CombinationDetailEmptyEpoxyHolderBuilder id(Number... ids);

  /**
   * Specify a custom span size for this model, useful for grid layouts.
   */
  CombinationDetailEmptyEpoxyHolderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#bind(Object)}
   */
  CombinationDetailEmptyEpoxyHolderBuilder onBind(
      OnModelBoundListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#unbind(Object)}
   */
  CombinationDetailEmptyEpoxyHolderBuilder onUnbind(
      OnModelUnboundListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#onVisibilityChanged(float, float,
   * int, int, Object)}
   */
  CombinationDetailEmptyEpoxyHolderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener);

  /**
   * Sets the callback that will be called from {@link EpoxyModel#onVisibilityStateChanged(int,
   * Object)}
   */
  CombinationDetailEmptyEpoxyHolderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener);

  /**
   * Click handler for the empty view, taking the clicked view; it takes part in model equality.
   */
  CombinationDetailEmptyEpoxyHolderBuilder listener(Function1<? super View, Unit> listener);
}
