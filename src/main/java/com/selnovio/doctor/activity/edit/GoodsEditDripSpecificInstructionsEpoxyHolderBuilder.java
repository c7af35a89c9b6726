/*
 * Declares the chainable setters for configuring a GoodsEditDripSpecificInstructionsEpoxyHolder_
 * model: every method returns the builder, so calls can be strung together. Bind, unbind and
 * visibility listeners receive the model with its Holder; layout and spanSizeOverride shape how it
 * is laid out, and remark and listener carry the row's own data.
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

public interface GoodsEditDripSpecificInstructionsEpoxyHolderBuilder {
    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder onBind(OnModelBoundListener<GoodsEditDripSpecificInstructionsEpoxyHolder_, GoodsEditDripSpecificInstructionsEpoxyHolder.Holder> listener);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder onVisibilityChanged(OnModelVisibilityChangedListener<GoodsEditDripSpecificInstructionsEpoxyHolder_, GoodsEditDripSpecificInstructionsEpoxyHolder.Holder> listener);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<GoodsEditDripSpecificInstructionsEpoxyHolder_, GoodsEditDripSpecificInstructionsEpoxyHolder.Holder> listener);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder onUnbind(OnModelUnboundListener<GoodsEditDripSpecificInstructionsEpoxyHolder_, GoodsEditDripSpecificInstructionsEpoxyHolder.Holder> listener);

    /**
     * The id overloads give the model its Epoxy id from a number, a pair of numbers, one or more
     * strings, or a string with a number; Epoxy uses it to match models across updates.
     */
    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder id(long id);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder id(long id1, long id2);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder id(CharSequence key);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder id(CharSequence key, long id);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder id(CharSequence key, CharSequence... keys);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder id(Number... ids);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder layout(int layoutRes);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder remark(String remark);

    /**
     * Takes a Kotlin function of a View and a String that returns Unit, so Kotlin lambdas can be
     * passed directly.
     */
    GoodsEditDripSpecificInstructionsEpoxyHolderBuilder listener(Function2<? super View, ? super String, Unit> listener);
}
