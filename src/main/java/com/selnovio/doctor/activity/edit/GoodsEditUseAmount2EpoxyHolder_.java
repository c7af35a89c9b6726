/*
 * Configures one list row that holds a dose value and a dose unit, as an Epoxy model.
 * Builder-style setters store the unit, the value, three Kotlin callbacks and up to four lifecycle
 * listeners, and each returns this so calls can chain. After addTo attaches the model to a
 * controller, Epoxy compares the hash code recorded at that moment with the current one before and
 * after binding, so every property setter first calls onMutation. Bind, unbind and visibility
 * events go to the optional listeners as well as to the parent's own handling, and reset puts
 * every field back to its default.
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

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class GoodsEditUseAmount2EpoxyHolder_ extends GoodsEditUseAmount2EpoxyHolder
    implements GeneratedModel<GoodsEditUseAmount2EpoxyHolder.Holder>, GoodsEditUseAmount2EpoxyHolderBuilder {
  /**
   * Optional callback run after each bind, where null means none. Equality and hashing look only
   * at whether each of these four listeners is set, never at which listener it is.
   */
  private OnModelBoundListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // This runs after super.addTo, so the model is already attached; from here on, the hash checks
    // report any state change made to the model.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final GoodsEditUseAmount2EpoxyHolder.Holder object, final int position) {
    // This reports a change made by a setter between addTo and this bind.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final GoodsEditUseAmount2EpoxyHolder.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the second check, so a listener that changes this model is caught
      // by that check.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ onBind(
      OnModelBoundListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener) {
    // onMutation must come before the assignment so that Epoxy can reject the change before state
    // moves on a model that is already added.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(GoodsEditUseAmount2EpoxyHolder.Holder object) {
    // The parent unbinds first, so the listener sees the holder after that cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ onUnbind(
      OnModelUnboundListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      GoodsEditUseAmount2EpoxyHolder.Holder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      // Unlike in unbind, the listener here is told before the parent handles the new state.
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleTop, int visibleBottom, GoodsEditUseAmount2EpoxyHolder.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom, object);
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditUseAmount2EpoxyHolder_, GoodsEditUseAmount2EpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ doseUnit(String doseUnit) {
    onMutation();
    // doseUnit is a field that is set directly, while doseValue goes through the parent's
    // setDoseValue and getDoseValue.
    this.doseUnit = doseUnit;
    return this;
  }

  public String doseUnit() {
    return doseUnit;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ doseValue(String doseValue) {
    onMutation();
    // Storing through the parent's setter means any logic in that setter also runs here.
    super.setDoseValue(doseValue);
    return this;
  }

  public String doseValue() {
    return super.getDoseValue();
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ doseValueListener(
      Function2<? super View, ? super String, kotlin.Unit> doseValueListener) {
    onMutation();
    // This is a Kotlin callback that takes a View and a String. It is compared with equals, so
    // passing a new lambda instance on each build makes the model differ and rebind.
    this.doseValueListener = doseValueListener;
    return this;
  }

  public Function2<? super View, ? super String, kotlin.Unit> doseValueListener() {
    return doseValueListener;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ doseValueEditListener(
      Function1<? super String, kotlin.Unit> doseValueEditListener) {
    onMutation();
    // This callback takes only the String, unlike the two View-and-String callbacks.
    this.doseValueEditListener = doseValueEditListener;
    return this;
  }

  public Function1<? super String, kotlin.Unit> doseValueEditListener() {
    return doseValueEditListener;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ doseUnitListener(
      Function2<? super View, ? super String, kotlin.Unit> doseUnitListener) {
    onMutation();
    this.doseUnitListener = doseUnitListener;
    return this;
  }

  public Function2<? super View, ? super String, kotlin.Unit> doseUnitListener() {
    return doseUnitListener;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ id(long id) {
    // The id, layout, span and show overloads only delegate and narrow the return type, so chained
    // calls keep this class.
    super.id(id);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ id(CharSequence key1, CharSequence... key2ToN) {
    super.id(key1, key2ToN);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
    super.spanSizeOverride(spanSizeOverrideCallback);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ show() {
    super.show();
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected GoodsEditUseAmount2EpoxyHolder.Holder createNewHolder() {
    // Each view gets its own new Holder.
    return new GoodsEditUseAmount2EpoxyHolder.Holder();
  }

  @Override
  protected int getDefaultLayout() {
    // Epoxy uses this layout when layout(int) has not been called.
    return com.selnovio.doctor.R.layout.item_goods_edit_use_amount2_rv_view;
  }

  @Override
  public GoodsEditUseAmount2EpoxyHolder_ reset() {
    // The default for doseValue is "1", not null, so a reset row still shows a value. super.reset
    // runs last so that the base model's own state is also restored.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    doseUnit = null;
    super.setDoseValue("1");
    doseValueListener = null;
    doseValueEditListener = null;
    doseUnitListener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsEditUseAmount2EpoxyHolder_)) {
      return false;
    }
    // super.equals runs first so that base-model fields also count.
    if (!super.equals(o)) {
      return false;
    }
    GoodsEditUseAmount2EpoxyHolder_ that = (GoodsEditUseAmount2EpoxyHolder_) o;
    // Listeners are compared only by whether each is set, which matches the 1-or-0 terms in
    // hashCode and keeps equal models hashing alike.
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
    if (getDoseValue() != null ? !getDoseValue().equals(that.getDoseValue()) : that.getDoseValue() != null) {
      return false;
    }
    // The Kotlin callbacks are compared with equals, and the same comparison is applied in
    // hashCode.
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
    // Suppose only the bind listener is set: the first term adds 1 and the next three add 0. Two
    // models whose bind listeners differ therefore hash the same, just as equals treats them as
    // the same.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (doseUnit != null ? doseUnit.hashCode() : 0);
    result = 31 * result + (getDoseValue() != null ? getDoseValue().hashCode() : 0);
    result = 31 * result + (doseValueListener != null ? doseValueListener.hashCode() : 0);
    result = 31 * result + (doseValueEditListener != null ? doseValueEditListener.hashCode() : 0);
    result = 31 * result + (doseUnitListener != null ? doseUnitListener.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the unit and the value are printed here; the base model's text is appended after them.
    return "GoodsEditUseAmount2EpoxyHolder_{" +
        "doseUnit=" + doseUnit +
        ", doseValue=" + getDoseValue() +
        "}" + super.toString();
  }
}
