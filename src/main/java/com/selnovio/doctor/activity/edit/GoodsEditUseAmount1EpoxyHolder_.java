/*
 * Epoxy list-item model for a dose editor row that holds a dose unit, a dose value and three
 * Kotlin callbacks, plus the four standard Epoxy lifecycle listeners. Every builder-style setter
 * first calls onMutation, which lets the Epoxy base class refuse changes once the model is in a
 * controller, then stores the value and returns this so calls chain on the concrete type. The
 * controller calls addTo, then handlePreBind, bind, handlePostBind, and later unbind. Both bind
 * hooks compare the current state against the state recorded when the model was added, and that
 * check rests on equals and hashCode, which therefore cover every field the setters touch.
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
import kotlin.jvm.functions.Function2;

/**
 * Implementing the builder interface exposes the chained setters below, and each override returns
 * this concrete type rather than the base model type.
 */
public class GoodsEditUseAmount1EpoxyHolder_ extends GoodsEditUseAmount1EpoxyHolder implements GeneratedModel<GoodsEditUseAmount1EpoxyHolder.Holder>, GoodsEditUseAmount1EpoxyHolderBuilder {
  /**
   * These lifecycle listeners stay null until set through onBind, onUnbind or the two visibility
   * setters, and null means no callback is made; only their presence, not their identity, counts
   * in equals and hashCode.
   */
  private OnModelBoundListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public GoodsEditUseAmount1EpoxyHolder_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after super.addTo so the model is already registered when Epoxy records its state for
    // later change checks; without it the bind-time validations would have nothing to compare
    // against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final GoodsEditUseAmount1EpoxyHolder.Holder object,
      final int position) {
    // Throws with this message if a setter changed the model after addTo, since the diffed list
    // would then be out of step with what is shown.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final GoodsEditUseAmount1EpoxyHolder.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener receives the model, the bound holder and the adapter position.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Runs after the listener, so a listener that mutates the model during binding is caught here
    // too.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ onBind(
      OnModelBoundListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(GoodsEditUseAmount1EpoxyHolder.Holder object) {
    // The base unbind runs before the listener, so the listener is told only after the base model
    // has finished its own unbind work.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ onUnbind(
      OnModelUnboundListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, GoodsEditUseAmount1EpoxyHolder.Holder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // The listener is notified before the base model handles the state change, the reverse of
      // the order used in unbind.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, GoodsEditUseAmount1EpoxyHolder.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // Percentages and pixel sizes are passed through unchanged, height before width.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditUseAmount1EpoxyHolder_, GoodsEditUseAmount1EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ doseUnit(String doseUnit) {
    onMutation();
    // doseUnit is written as a field directly, while doseValue below goes through the parent's
    // setter and getter, so equals, hashCode and toString read it the same way.
    this.doseUnit = doseUnit;
    return this;
  }

  public String doseUnit() {
    return this.doseUnit;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ doseValue(String doseValue) {
    onMutation();
    super.setDoseValue(doseValue);
    return this;
  }

  public String doseValue() {
    return super.getDoseValue();
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ doseValueListener(
      Function2<? super View, ? super String, Unit> doseValueListener) {
    onMutation();
    // Unlike the Epoxy listeners, these Kotlin callbacks are compared with their own equals, so
    // passing a new function object makes the model unequal to one holding the old object and
    // counts as a change.
    this.doseValueListener = doseValueListener;
    return this;
  }

  public Function2<? super View, ? super String, Unit> doseValueListener() {
    return this.doseValueListener;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ doseValueEditListener(
      Function1<? super String, Unit> doseValueEditListener) {
    onMutation();
    this.doseValueEditListener = doseValueEditListener;
    return this;
  }

  public Function1<? super String, Unit> doseValueEditListener() {
    return this.doseValueEditListener;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ doseUnitListener(
      Function2<? super View, ? super String, Unit> doseUnitListener) {
    onMutation();
    this.doseUnitListener = doseUnitListener;
    return this;
  }

  public Function2<? super View, ? super String, Unit> doseUnitListener() {
    return this.doseUnitListener;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ id(long id) {
    // Each id overload forwards to the base model and narrows the return type so chaining keeps
    // access to the dose setters.
    super.id(id);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ id(CharSequence key1,
      CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ layout(int layoutRes) {
    // A layout set here takes precedence over the one returned by getDefaultLayout.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ show() {
    super.show();
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected GoodsEditUseAmount1EpoxyHolder.Holder createNewHolder() {
    // Each call yields a fresh, empty holder for the view Epoxy inflates from the layout.
    return new GoodsEditUseAmount1EpoxyHolder.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    return com.selnovio.doctor.R.layout.item_goods_edit_use_amount1_rv_view;
  }

  @Override
  public GoodsEditUseAmount1EpoxyHolder_ reset() {
    // Clears every field back to null (doseValue back to its default "1") before super.reset, so
    // a reset model equals a freshly constructed one apart from what the parent restores.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.doseUnit = null;
    // The default is restored through the parent setter, matching how the doseValue setter writes
    // it.
    super.setDoseValue("1");
    this.doseValueListener = null;
    this.doseValueEditListener = null;
    this.doseUnitListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsEditUseAmount1EpoxyHolder_)) return false;
    // The base comparison runs first, so models that differ in whatever the base model compares
    // are unequal before any field here is checked.
    if (!super.equals(o)) return false;
    GoodsEditUseAmount1EpoxyHolder_ that = (GoodsEditUseAmount1EpoxyHolder_) o;
    // The four Epoxy listeners are matched only on whether each is set: two models with different
    // bound listeners still compare equal, so swapping one never counts as a model change.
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
    if (doseUnit != null ? !doseUnit.equals(that.doseUnit) : that.doseUnit != null) {
      return false;
    }
    // getDoseValue is used instead of a field, so the value held by the parent is what gets
    // compared.
    if (getDoseValue() != null ? !getDoseValue().equals(that.getDoseValue()) : that.getDoseValue() != null) {
      return false;
    }
    if (doseValueListener != null ? !doseValueListener.equals(that.doseValueListener) : that.doseValueListener != null) {
      return false;
    }
    if (doseValueEditListener != null ? !doseValueEditListener.equals(that.doseValueEditListener) : that.doseValueEditListener != null) {
      return false;
    }
    if (doseUnitListener != null ? !doseUnitListener.equals(that.doseUnitListener) : that.doseUnitListener != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Worked example: from base hash h, a model with only the bound listener set gives 31*h + 1
    // after this step, then 31*(31*h + 1) after the unbound step, since absent listeners add 0;
    // matching equals, these four terms encode only presence.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // The remaining terms hash values with 0 for null, matching the null-safe comparisons in
    // equals.
    result = 31 * result + (doseUnit != null ? doseUnit.hashCode() : 0);
    result = 31 * result + (getDoseValue() != null ? getDoseValue().hashCode() : 0);
    result = 31 * result + (doseValueListener != null ? doseValueListener.hashCode() : 0);
    result = 31 * result + (doseValueEditListener != null ? doseValueEditListener.hashCode() : 0);
    result = 31 * result + (doseUnitListener != null ? doseUnitListener.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the two dose fields are printed, followed by the base model's own string; no callbacks
    // appear.
    return "GoodsEditUseAmount1EpoxyHolder_{"
        + "doseUnit=" + doseUnit
        + ", doseValue=" + getDoseValue()
        + "}"
        + super.toString();
  }
}
