/*
 * Declares the chained setters for the goods info row model, each returning the builder so calls
 * can be strung together: ids, layout and span size, the row's property and position, and
 * callbacks for bind, unbind and visibility.
 */
package com.selnovio.doctor.activity.edit;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.selnovio.doctor.beans.Property;

/**
 * Generated file. Do not modify! 
 */
public interface GoodsInfoEpoxyHolderBuilder {
  GoodsInfoEpoxyHolderBuilder id(long id);
  
  GoodsInfoEpoxyHolderBuilder id(Number... ids);
  
  GoodsInfoEpoxyHolderBuilder id(long id1, long id2);
  
  GoodsInfoEpoxyHolderBuilder id(CharSequence key);
  
  GoodsInfoEpoxyHolderBuilder id(CharSequence key1, CharSequence... key2);
  
  GoodsInfoEpoxyHolderBuilder id(CharSequence key, long id);
  
  GoodsInfoEpoxyHolderBuilder layout(int layoutRes);
  
  GoodsInfoEpoxyHolderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
  
  /**
   * These two are the row's own values; every other method here sets identity, layout or a
   * lifecycle callback.
   */
  GoodsInfoEpoxyHolderBuilder property(Property property);
  
  GoodsInfoEpoxyHolderBuilder position(int position);
  
  /**
   * The listener type parameters tie these callbacks to GoodsInfoEpoxyHolder_ and its Holder, so
   * only that model class fits this builder.
   */
  GoodsInfoEpoxyHolderBuilder onBind(
      OnModelBoundListener<GoodsInfoEpoxyHolder_, GoodsInfoEpoxyHolder.Holder> listener);
  
  GoodsInfoEpoxyHolderBuilder onUnbind(
      OnModelUnboundListener<GoodsInfoEpoxyHolder_, GoodsInfoEpoxyHolder.Holder> listener);
  
  GoodsInfoEpoxyHolderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsInfoEpoxyHolder_, GoodsInfoEpoxyHolder.Holder> listener);
  
  GoodsInfoEpoxyHolderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsInfoEpoxyHolder_, GoodsInfoEpoxyHolder.Holder> listener);
}
