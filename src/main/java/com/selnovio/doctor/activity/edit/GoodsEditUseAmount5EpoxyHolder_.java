/*
 * Extends the list-item model for the item_goods_edit_use_amount5_rv_view layout with chainable
 * setters for a remark string and a click callback, plus optional bound, unbound and visibility
 * listeners, for use in an EpoxyController. Each setter calls onMutation before writing, so the
 * library can check the model is not changed after being added. Bind and unbind hooks invoke the
 * stored listeners around the parent behaviour. equals and hashCode cover the remark, the click
 * callback and whether each lifecycle listener is present, and the library diffs models on this
 * state.
 */
package com.selnovio.doctor.activity.edit;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Generated file. Do not modify! 
 */
public class GoodsEditUseAmount5EpoxyHolder_ extends GoodsEditUseAmount5EpoxyHolder implements GeneratedModel<GoodsEditUseAmount5EpoxyHolder.Holder>, GoodsEditUseAmount5EpoxyHolderBuilder {
    /**
     * These four lifecycle listeners are null until set through the matching chainable method, and
     * reset sets them back to null. Only whether each is null takes part in equals and hashCode.
     */
    private OnModelBoundListener<GoodsEditUseAmount5EpoxyHolder_, Holder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<GoodsEditUseAmount5EpoxyHolder_, Holder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<GoodsEditUseAmount5EpoxyHolder_, Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<GoodsEditUseAmount5EpoxyHolder_, Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // This runs after the parent has registered the model. It captures the model's current
        // state, which the later bind hooks compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final Holder dataBindingHolder,
        final int position) {
        // If the remark, callback or any listener presence changed after addTo, the state no
        // longer matches what was captured, and this check reports it with the given message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(final Holder object, int position) {
        // The bound listener runs before the post-bind check, so if the listener changes the
        // model, the check on the next line catches it.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ onBind(
        OnModelBoundListener<GoodsEditUseAmount5EpoxyHolder_, Holder> listener) {
        // onMutation lets the library reject this change once the model has been added to a
        // controller. The same call guards every setter below, including otherRemark and listener.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(final Holder holder) {
        // The parent unbind runs before the unbound listener, so the listener sees the holder
        // after the parent's own cleanup.
        super.unbind(holder);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
        }
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ onUnbind(
        OnModelUnboundListener<GoodsEditUseAmount5EpoxyHolder_, Holder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(final int visibilityState, final Holder holder) {
        // This notifies the registered listener before the parent handles the state change, which
        // is the reverse of the order used in unbind.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, holder);
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ onVisibilityStateChanged(
        OnModelVisibilityStateChangedListener<GoodsEditUseAmount5EpoxyHolder_, Holder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(final float percentVisibleHeight,
        final float percentVisibleWidth, final int visibleHeight, final int visibleWidth,
        final Holder holder) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ onVisibilityChanged(
        OnModelVisibilityChangedListener<GoodsEditUseAmount5EpoxyHolder_, Holder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ otherRemark(String otherRemark) {
        // A null remark is allowed. equals and hashCode treat it as a distinct value, and toString
        // prints it as null.
        onMutation();
        this.otherRemark = otherRemark;
        return this;
    }

    public String otherRemark() {
        return otherRemark;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ listener(
        Function1<? super View, Unit> onViewClickListener) {
        onMutation();
        this.listener = onViewClickListener;
        return this;
    }

    /**
     * This returns the stored callback, or null if none has been set or after reset.
     */
    public Function1<? super View, Unit> listener() {
        return listener;
    }

    /**
     * Each id and display overload below only delegates to the parent and returns this typed as
     * the subclass. This keeps chained calls on this class so that otherRemark or listener can
     * follow.
     */
    @Override
    public GoodsEditUseAmount5EpoxyHolder_ id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    /**
     * This replaces the layout that getDefaultLayout supplies for this model instance.
     */
    @Override
    public GoodsEditUseAmount5EpoxyHolder_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ spanSizeOverride(
        EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ show() {
        super.show();
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected Holder createNewHolder() {
        return new Holder();
    }

    @Override
    protected int getDefaultLayout() {
        // This layout is used whenever layout has not been called with another resource.
        return com.selnovio.doctor.R.layout.item_goods_edit_use_amount5_rv_view;
    }

    @Override
    public GoodsEditUseAmount5EpoxyHolder_ reset() {
        // All fields of this class are cleared before the parent reset, so a reused instance
        // carries no remark, callback or listener from its earlier use.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        this.otherRemark = null;
        this.listener = null;
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof GoodsEditUseAmount5EpoxyHolder_)) return false;
        if (!super.equals(o)) return false;
        GoodsEditUseAmount5EpoxyHolder_ that = (GoodsEditUseAmount5EpoxyHolder_) o;
        // Lifecycle listeners are compared only by whether they are present. Replacing one
        // non-null listener with another still counts as equal, so that swap alone does not make
        // the diff see a change.
        if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) return false;
        if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) return false;
        if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
        if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
        if (otherRemark != null ? !otherRemark.equals(that.otherRemark) : that.otherRemark != null) return false;
        // The click callback is compared with its own equals. A function object that does not
        // override equals matches only itself, so passing a new instance on each build makes the
        // models unequal.
        if (listener != null ? !listener.equals(that.listener) : that.listener != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies by 31 and adds 0 or 1 for listener presence. For example, if the
        // parent hash is 0 and only the bound listener is set, the result is 1 after this line,
        // then 31, 961 and 29791 after the next three lines. It matches equals, which also checks
        // only presence.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (otherRemark != null ? otherRemark.hashCode() : 0);
        result = 31 * result + (listener != null ? listener.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Only the remark is printed here. The callback and listeners are left out, and the
        // parent's text follows after the closing brace.
        return "GoodsEditUseAmount5EpoxyHolder_{" +
                "otherRemark=" + otherRemark +
                "}" + super.toString();
    }

}
