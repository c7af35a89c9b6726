/*
 * An Epoxy model for an empty-state row that extends CombinationDetailEmptyEpoxyHolder. It adds
 * optional bound, unbound and visibility callbacks, plus the inherited Function1 listener that
 * receives a View. Each setter calls onMutation before it writes a field, and addTo together with
 * the pre-bind and post-bind hooks check that the model has not changed since it was added to a
 * controller. The id, layout, span and show/hide overrides only return this subtype so calls can
 * be chained. equals and hashCode treat the four callbacks by presence only, but compare the
 * listener by value.
 */
package com.selnovio.doctor.activity.combination.detail;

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

public class CombinationDetailEmptyEpoxyHolder_ extends CombinationDetailEmptyEpoxyHolder implements GeneratedModel<CombinationDetailEmptyEpoxyHolder.Holder>, CombinationDetailEmptyEpoxyHolderBuilder {
  private OnModelBoundListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // addWithDebugValidation records the model's state at the moment it is added, and the later
    // bind-time checks compare against that record.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final CombinationDetailEmptyEpoxyHolder.Holder object, final int position) {
    // This runs before binding, so a model changed after addTo fails here with this message rather
    // than showing stale content.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CombinationDetailEmptyEpoxyHolder.Holder object,
      final int position) {
    // The bound callback runs only after the view is bound, and the check that follows also
    // catches a callback that changes the model during binding.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public CombinationDetailEmptyEpoxyHolder_ onBind(
      OnModelBoundListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener) {
    // onMutation comes before the assignment so that Epoxy can reject a change to a model already
    // added, before any field is touched.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CombinationDetailEmptyEpoxyHolder.Holder object) {
    // The superclass unbinds first, so the callback sees a holder that has already been unbound.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  public CombinationDetailEmptyEpoxyHolder_ onUnbind(
      OnModelUnboundListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      CombinationDetailEmptyEpoxyHolder.Holder object) {
    // Unlike unbind, the callback runs before the superclass handling.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  public CombinationDetailEmptyEpoxyHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CombinationDetailEmptyEpoxyHolder.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  public CombinationDetailEmptyEpoxyHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CombinationDetailEmptyEpoxyHolder_, CombinationDetailEmptyEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The inherited listener field is included in equals and hashCode, so replacing it with an
   * unequal function makes Epoxy treat the model as changed.
   */
  public CombinationDetailEmptyEpoxyHolder_ listener(Function1<? super View, Unit> listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  public Function1<? super View, Unit> listener() {
    return listener;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ id(CharSequence key, CharSequence... others) {
    super.id(key, others);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ show() {
    super.show();
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CombinationDetailEmptyEpoxyHolder_ hide() {
    super.hide();
    return this;
  }

  /**
   * Each bound view gets a fresh Holder; this model keeps no holder of its own.
   */
  @Override
  protected CombinationDetailEmptyEpoxyHolder.Holder createNewHolder() {
    return new CombinationDetailEmptyEpoxyHolder.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used unless layout(int) sets another one.
    return com.selnovio.doctor.R.layout.item_adapter_empty;
  }

  /**
   * Every callback and the listener are cleared before the superclass reset, so a reused model
   * carries none of its earlier handlers.
   */
  @Override
  public CombinationDetailEmptyEpoxyHolder_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof CombinationDetailEmptyEpoxyHolder_)) return false;
    // The superclass comparison runs first and covers whatever state it defines; only this class's
    // fields are checked below.
    if (!super.equals(o)) return false;

    CombinationDetailEmptyEpoxyHolder_ that = (CombinationDetailEmptyEpoxyHolder_) o;
    // The four callbacks are compared only by whether they are null. Two models with different
    // non-null bound callbacks still count as equal, so swapping one callback for another is not
    // seen as a change.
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
    // Only the listener is compared by equals, and two null listeners count as equal.
    if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // This mirrors equals by adding 1 or 0 for each callback's presence. For example, with a
    // superclass hash of 0 and only the bound callback set, the result goes 1, 31, 961, 29791, and
    // then 923521 with a null listener.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (listener != null ? listener.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The empty braces show that this class adds no printable fields; the superclass text follows.
    return "CombinationDetailEmptyEpoxyHolder_{}" + super.toString();
  }
}
