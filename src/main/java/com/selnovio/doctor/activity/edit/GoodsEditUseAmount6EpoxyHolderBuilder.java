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
 * A builder interface to generate {@link GoodsEditUseAmount6EpoxyHolder_} instances.
 */
public interface GoodsEditUseAmount6EpoxyHolderBuilder {
    /**
     * Sets the model ID.
     *
     * @param id Model ID. ID's must be unique and not change between successive model builds to
     * efficiently reuse views.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder id(long id);

    /**
     * Sets the model ID.
     *
     * @param id Model ID. ID's must be unique and not change between successive model builds to
     * efficiently reuse views.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder id(long id, long id2);

    /**
     * Sets the model ID.
     *
     * @param id Model ID. ID's must be unique and not change between successive model builds to
     * efficiently reuse views.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder id(CharSequence key);

    /**
     * Sets the model ID.
     *
     * @param id Model ID. ID's must be unique and not change between successive model builds to
     * efficiently reuse views.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder id(CharSequence key, long id);

    /**
     * Sets the model ID.
     *
     * @param id Model ID. ID's must be unique and not change between successive model builds to
     * efficiently reuse views.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder id(CharSequence key1, CharSequence... keys);

    /**
     * Sets the model ID.
     *
     * @param id Model ID. ID's must be unique and not change between successive model builds to
     * efficiently reuse views.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder id(Number... ids);

    /**
     * Sets the layout of the generated model.
     *
     * @param layoutRes Layout resource ID to use for the generated model.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder layout(int layoutRes);

    /**
     * Set the property.
     *
     */
    GoodsEditUseAmount6EpoxyHolderBuilder otherRemark(String otherRemark);

    /**
     * Set the property.
     *
     */
    GoodsEditUseAmount6EpoxyHolderBuilder listener(
            Function2<? super View, ? super String, Unit> onViewClickListener);

    /**
     * Register a callback that is invoked when the generated model is bound to a view.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder onBind(
            OnModelBoundListener<GoodsEditUseAmount6EpoxyHolder_, GoodsEditUseAmount6EpoxyHolder.Holder> listener);

    /**
     * Register a callback that is invoked when the generated model is unbound from a view.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder onUnbind(
            OnModelUnboundListener<GoodsEditUseAmount6EpoxyHolder_, GoodsEditUseAmount6EpoxyHolder.Holder> listener);

    /**
     * Register a callback that is invoked when the visible part of the generated model's view changes.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<GoodsEditUseAmount6EpoxyHolder_, GoodsEditUseAmount6EpoxyHolder.Holder> listener);

    /**
     * Register a callback that is invoked when the visibility state of the generated model's view changes.
     */
    GoodsEditUseAmount6EpoxyHolderBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<GoodsEditUseAmount6EpoxyHolder_, GoodsEditUseAmount6EpoxyHolder.Holder> listener);

    /**
     * Set an override to decide how many spans this item will take up. This is only relevant when this
     * model is used in a grid with multiple spans, such as {@link GridLayoutManager}.
     *
     * @see EpoxyModel#getSpanSize(int, int, int)
     */
    GoodsEditUseAmount6EpoxyHolderBuilder spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
