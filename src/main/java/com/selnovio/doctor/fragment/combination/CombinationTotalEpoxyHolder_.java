/*
 * An Epoxy model for one row of the CombinationTotalEpoxyHolder list. It adds chainable setters
 * for the row bean, the click callback and four optional lifecycle listeners. Each setter calls
 * onMutation before it writes, and handlePreBind and handlePostBind check the model's state
 * against the state recorded in addTo, so the model must be fully configured before it is added to
 * a controller. equals and hashCode compare the bean and click callback by value but the lifecycle
 * listeners only by whether they are set, and Epoxy's diffing uses them to decide whether a row
 * needs rebinding.
 */
package com.selnovio.doctor.fragment.combination;

import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.selnovio.doctor.R;
import com.selnovio.doctor.beans.combination.DrugDetailsListRowBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Generated file. Do not modify! 
 */
public class CombinationTotalEpoxyHolder_ extends CombinationTotalEpoxyHolder
    implements GeneratedModel<CombinationTotalEpoxyHolder.Holder>, CombinationTotalEpoxyHolderBuilder {
  /**
   * Called after each bind, once the superclass binding has run; null means no callback. Equality
   * only checks whether it is set, not which instance it is.
   */
  private OnModelBoundListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public CombinationTotalEpoxyHolder_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // Registration with the controller has to happen first, so that addWithDebugValidation can
    // record the state that later validation calls compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final CombinationTotalEpoxyHolder.Holder object, final int position) {
    // Throws with this message if any setter changed the model after addTo, because the recorded
    // state no longer matches.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final CombinationTotalEpoxyHolder.Holder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      // The listener runs before the check below, so a listener that mutates the model is also
      // reported.
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CombinationTotalEpoxyHolder_ onBind(
      OnModelBoundListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> listener) {
    // onMutation runs before the assignment so that a change to a model already added to a
    // controller is rejected rather than silently applied. Every other setter here follows the
    // same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CombinationTotalEpoxyHolder.Holder object) {
    // Base unbind runs first, and only then does the user listener see the holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CombinationTotalEpoxyHolder_ onUnbind(
      OnModelUnboundListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CombinationTotalEpoxyHolder.Holder object) {
    // The user listener is notified before the superclass handles the same visibility state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CombinationTotalEpoxyHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CombinationTotalEpoxyHolder.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CombinationTotalEpoxyHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CombinationTotalEpoxyHolder_, CombinationTotalEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * This is the data the holder renders. It takes part in equals, so a different bean makes the
   * diff treat the row as changed and rebind it.
   */
  @Override
  public CombinationTotalEpoxyHolder_ drugDetailsListRowBean(
      DrugDetailsListRowBean drugDetailsListRowBean) {
    onMutation();
    this.drugDetailsListRowBean = drugDetailsListRowBean;
    return this;
  }

  public DrugDetailsListRowBean drugDetailsListRowBean() {
    return this.drugDetailsListRowBean;
  }

  /**
   * A callback that receives the clicked view and the row bean. It is compared with equals, so
   * unless the function object defines value equality, passing a new instance on each build counts
   * as a change and forces a rebind.
   */
  @Override
  public CombinationTotalEpoxyHolder_ listener(
      Function2<? super View, ? super DrugDetailsListRowBean, Unit> listener) {
    onMutation();
    this.listener = listener;
    return this;
  }

  public Function2<? super View, ? super DrugDetailsListRowBean, Unit> listener() {
    return this.listener;
  }

  /**
   * Each id, layout, span and show overload below delegates to the superclass and returns this,
   * typed as this class, so chained calls keep access to the row-specific setters.
   */
  @Override
  public CombinationTotalEpoxyHolder_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ id(Number... arg0) {
    super.id(arg0);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ id(long arg0, long arg1) {
    super.id(arg0, arg1);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ id(CharSequence arg0) {
    super.id(arg0);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ id(CharSequence arg0, CharSequence... arg1) {
    super.id(arg0, arg1);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ id(CharSequence arg0, long arg1) {
    super.id(arg0, arg1);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ layout(int arg0) {
    super.layout(arg0);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback arg0) {
    super.spanSizeOverride(arg0);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ show() {
    super.show();
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CombinationTotalEpoxyHolder_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used whenever layout(int) was not called on the model.
    return R.layout.activity_drug_details_list_row_total;
  }

  @Override
  protected CombinationTotalEpoxyHolder.Holder createNewHolder() {
    // One new Holder is created for each view Epoxy inflates for this model.
    return new CombinationTotalEpoxyHolder.Holder();
  }

  @Override
  public CombinationTotalEpoxyHolder_ reset() {
    // The row fields and listeners are cleared first, then the superclass clears its own state,
    // returning the model to the values a freshly constructed one would have.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    this.drugDetailsListRowBean = null;
    this.listener = null;
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof CombinationTotalEpoxyHolder_)) return false;
    if (!super.equals(o)) return false;
    CombinationTotalEpoxyHolder_ that = (CombinationTotalEpoxyHolder_) o;
    // Only the presence of each lifecycle listener is compared. A model with a bound listener and
    // one without it are unequal, but two different bound listeners count as equal.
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
    if (drugDetailsListRowBean != null ? !drugDetailsListRowBean.equals(that.drugDetailsListRowBean) : that.drugDetailsListRowBean != null) {
      return false;
    }
    if (listener != null ? !listener.equals(that.listener) : that.listener != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals. Each lifecycle listener contributes 1 if set and 0 if not, and the bean and
    // callback contribute their own hashes. For example, with only the bound listener set and the
    // bean and callback null, the result is ((((h*31+1)*31)*31)*31)*31*31, where h is the
    // superclass hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (drugDetailsListRowBean != null ? drugDetailsListRowBean.hashCode() : 0);
    result = 31 * result + (listener != null ? listener.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the row bean is printed, followed by the superclass description.
    return "CombinationTotalEpoxyHolder_{"
        + "drugDetailsListRowBean=" + drugDetailsListRowBean
        + "}"
        + super.toString();
  }
}
