/*
 * Epoxy model for a goods-edit header row. It holds six nullable strings in inherited fields,
 * inflates item_goods_edit_header_rv_view into a new Holder, and passes bind, unbind and
 * visibility events to optional listeners. Every setter calls onMutation() before it writes and
 * returns this, so calls can be chained inside a controller. After addTo adds the model, Epoxy's
 * debug validation checks the model's state again before and after each bind, so a setter called
 * after adding is reported as a change. equals and hashCode drive Epoxy's diffing: they compare
 * the strings by value but the listeners only by whether each one is set.
 */
package com.selnovio.doctor.activity.edit;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Generated file. Do not modify! */ public class GoodsEditHeaderEpoxyHolder_ extends GoodsEditHeaderEpoxyHolder implements GeneratedModel<GoodsEditHeaderEpoxyHolder.Holder>, GoodsEditHeaderEpoxyHolderBuilder {
  /**
   * Optional callback run from handlePostBind once the holder has been bound; it stays null until
   * onBind is given a listener.
   */
  private OnModelBoundListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Optional callback run from unbind after the superclass has unbound the holder.
   */
  private OnModelUnboundListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Optional callback for visibility-state changes; it runs before the superclass handler.
   */
  private OnModelVisibilityStateChangedListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Optional callback for visible-size changes, given the percentages and pixel sizes unchanged.
   */
  private OnModelVisibilityChangedListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public GoodsEditHeaderEpoxyHolder_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // This must come after super.addTo, because the model has to be in the controller before its
    // state is recorded for the later bind checks.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final GoodsEditHeaderEpoxyHolder.Holder object, final int position) {
    // Runs before binding. If a setter ran between addTo and now, the state no longer matches what
    // was recorded and this message is raised.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final GoodsEditHeaderEpoxyHolder.Holder object, final int position) {
    if(onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the check below, so a listener that changes the model is caught
      // by the "during the bind call" check.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ onBind(
      OnModelBoundListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> listener) {
    // onMutation() comes before the field write, so a change to a model that is already added can
    // be detected before it happens.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(GoodsEditHeaderEpoxyHolder.Holder holder) {
    super.unbind(holder);
    // Unbinding is left to the superclass first, so the listener sees a holder that is already
    // unbound.
    if(onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ onUnbind(
      OnModelUnboundListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, GoodsEditHeaderEpoxyHolder.Holder object) {
    if(onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, GoodsEditHeaderEpoxyHolder.Holder object) {
    if(onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditHeaderEpoxyHolder_, GoodsEditHeaderEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ mBrand(String mBrand) {
    onMutation();
    this.mBrand = mBrand;
    return this;
  }

  /**
   * A plain read with no onMutation() call, so reading a value is never counted as a change to the
   * model.
   */
  public String mBrand() {
    return mBrand;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ mName(String mName) {
    onMutation();
    this.mName = mName;
    return this;
  }

  public String mName() {
    return mName;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ mSpec(String mSpec) {
    onMutation();
    this.mSpec = mSpec;
    return this;
  }

  public String mSpec() {
    return mSpec;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ mUnit(String mUnit) {
    onMutation();
    this.mUnit = mUnit;
    return this;
  }

  public String mUnit() {
    return mUnit;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ mUsage(String mUsage) {
    onMutation();
    this.mUsage = mUsage;
    return this;
  }

  public String mUsage() {
    return mUsage;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ mStock(String mStock) {
    onMutation();
    this.mStock = mStock;
    return this;
  }

  public String mStock() {
    return mStock;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ id(long id) {
    // Each id overload passes its work to the superclass and returns this typed as the concrete
    // model, which keeps chained calls on this class.
    super.id(id);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ layout(int viewRes) {
    super.layout(viewRes);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ show() {
    super.show();
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected GoodsEditHeaderEpoxyHolder.Holder createNewHolder() {
    // Each call gives a new, empty Holder; its views are filled in later, when it is bound.
    return new GoodsEditHeaderEpoxyHolder.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Used when layout(int) was never called.
    return com.selnovio.doctor.R.layout.item_goods_edit_header_rv_view;
  }

  @Override
  public GoodsEditHeaderEpoxyHolder_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    mBrand = null;
    mName = null;
    mSpec = null;
    mUnit = null;
    mUsage = null;
    mStock = null;
    // The listeners and the six strings are cleared here, and only then does the superclass reset
    // its own state, so the model can be reused as if it were new.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if(!(o instanceof GoodsEditHeaderEpoxyHolder_)) {
      return false;
    }
    if (!super.equals(o)) return false;
    GoodsEditHeaderEpoxyHolder_ that = (GoodsEditHeaderEpoxyHolder_) o;
    // Listeners are compared only by whether they are null. Replacing one set listener with a
    // different one leaves the models equal, so that change alone does not cause a rebind.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // Null-safe string comparison: two nulls match, and null never matches a set value.
    if (mBrand != null ? !mBrand.equals(that.mBrand) : that.mBrand != null) {
      return false;
    }
    if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
      return false;
    }
    if (mSpec != null ? !mSpec.equals(that.mSpec) : that.mSpec != null) {
      return false;
    }
    if (mUnit != null ? !mUnit.equals(that.mUnit) : that.mUnit != null) {
      return false;
    }
    if (mUsage != null ? !mUsage.equals(that.mUsage) : that.mUsage != null) {
      return false;
    }
    if (mStock != null ? !mStock.equals(that.mStock) : that.mStock != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // The result builds the same way as equals compares: each step multiplies by 31 and adds a
    // term. A set listener adds 1 and a null one adds 0, so models that differ only in whether
    // onBind was set get different hashes.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // A null string adds 0. A model with every string null therefore hashes the same as one whose
    // strings hash to 0, but equals still tells them apart.
    result = 31 * result + (mBrand != null ? mBrand.hashCode() : 0);
    result = 31 * result + (mName != null ? mName.hashCode() : 0);
    result = 31 * result + (mSpec != null ? mSpec.hashCode() : 0);
    result = 31 * result + (mUnit != null ? mUnit.hashCode() : 0);
    result = 31 * result + (mUsage != null ? mUsage.hashCode() : 0);
    result = 31 * result + (mStock != null ? mStock.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The listeners are left out; only the six strings are printed, followed by the superclass
    // description.
    return "GoodsEditHeaderEpoxyHolder_{" +
        "mBrand=" + mBrand +
        ", mName=" + mName +
        ", mSpec=" + mSpec +
        ", mUnit=" + mUnit +
        ", mUsage=" + mUsage +
        ", mStock=" + mStock +
        "}" + super.toString();
  }
}
