/*
 * Adds lifecycle listener hooks, fluent setters, value equality and reset to the use-frequency row
 * model of an Epoxy list, whose holder and view logic live in the parent class. A controller first
 * receives the model through addTo, which records its state. Each value, callback and listener
 * setter calls onMutation before changing a field, and handlePreBind and handlePostBind check that
 * the state still matches what was recorded. equals and hashCode decide whether Epoxy's diffing
 * treats a rebuilt model as changed, so they cover the three values and three callbacks but only
 * whether each of the four lifecycle listeners is set.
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
import kotlin.jvm.functions.Function2;

/**
 * Generated file. Do not modify! 
 */
public class GoodsEditUseFrequencyEpoxyHolder_ extends GoodsEditUseFrequencyEpoxyHolder implements GeneratedModel<GoodsEditUseFrequencyEpoxyHolder.Holder>, GoodsEditUseFrequencyEpoxyHolderBuilder {
  /**
   * Optional lifecycle callbacks, set through onBind, onUnbind and the two visibility setters;
   * null means no callback, and reset clears all four.
   */
  private OnModelBoundListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> onModelVisibilityChangedListener_epoxyGeneratedModel;
  
  public GoodsEditUseFrequencyEpoxyHolder_() {
    super();
  }
  
  @Override
  public void addTo(EpoxyController controller) {
    // The parent adds the model first, then addWithDebugValidation records the model's state so
    // that the bind-time checks can spot later edits.
    super.addTo(controller);
    addWithDebugValidation(controller);
    
  }
  
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, GoodsEditUseFrequencyEpoxyHolder.Holder object, final int position) {
    // Fails if any field changed after addTo, judged against the state recorded there; position
    // only identifies the model in the resulting error.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    
  }
  
  @Override
  public void handlePostBind(GoodsEditUseFrequencyEpoxyHolder.Holder object, int position) {
    // The bound listener runs after the bind itself, and the check that follows catches any field
    // that the bind or the listener changed.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ onBind(
      OnModelBoundListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> listener) {
    // onMutation lets Epoxy reject edits to a model that a controller already holds, so listeners
    // belong before addTo.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }
  
  @Override
  public void unbind(GoodsEditUseFrequencyEpoxyHolder.Holder object) {
    // The parent unbinds before the listener runs, the reverse of the two visibility handlers
    // below, which call their listener before the parent.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ onUnbind(
      OnModelUnboundListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }
  
  @Override
  public void onVisibilityStateChanged(int visibilityState, GoodsEditUseFrequencyEpoxyHolder.Holder object) {
    // The listener sees the new visibility state before the parent handles it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }
  
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, GoodsEditUseFrequencyEpoxyHolder.Holder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ onVisibilityChanged(
      OnModelVisibilityChangedListener<GoodsEditUseFrequencyEpoxyHolder_, GoodsEditUseFrequencyEpoxyHolder.Holder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ timesCiValue(int timesCiValue) {
    onMutation();
    // Both int values go through the parent's setter and getter rather than a field, unlike
    // timesDateUnit and the three callbacks, which are assigned directly.
    super.setTimesCiValue(timesCiValue);
    return this;
  }
  
  public int timesCiValue() {
    return super.getTimesCiValue();
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ timesDateUnit(String timesDateUnit) {
    onMutation();
    this.timesDateUnit = timesDateUnit;
    return this;
  }
  
  public String timesDateUnit() {
    return timesDateUnit;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ timesDateValue(int timesDateValue) {
    onMutation();
    super.setTimesDateValue(timesDateValue);
    return this;
  }
  
  public int timesDateValue() {
    return super.getTimesDateValue();
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ timesCiListener(Function2<? super View, ? super Integer, Unit> timesCiListener) {
    onMutation();
    // Unlike the lifecycle listeners, these callbacks are compared with their own equals, so
    // replacing one with an unequal object makes the model count as changed.
    this.timesCiListener = timesCiListener;
    return this;
  }
  
  public Function2<? super View, ? super Integer, Unit> timesCiListener() {
    return timesCiListener;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ timesDateUnitListener(
      Function2<? super View, ? super String, Unit> timesDateUnitListener) {
    onMutation();
    this.timesDateUnitListener = timesDateUnitListener;
    return this;
  }
  
  public Function2<? super View, ? super String, Unit> timesDateUnitListener() {
    return timesDateUnitListener;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ timesDateListener(
      Function2<? super View, ? super Integer, Unit> timesDateListener) {
    onMutation();
    this.timesDateListener = timesDateListener;
    return this;
  }
  
  public Function2<? super View, ? super Integer, Unit> timesDateListener() {
    return timesDateListener;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ id(long id) {
    // The id, layout, span and show or hide overrides only narrow the return type to this class so
    // chained calls keep access to the setters above; the parent holds the state.
    super.id(id);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ id(Number... ids) {
    super.id(ids);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ id(CharSequence key) {
    super.id(key);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ show() {
    super.show();
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ show(boolean show) {
    super.show(show);
    return this;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ hide() {
    super.hide();
    return this;
  }
  
  @Override
  protected GoodsEditUseFrequencyEpoxyHolder.Holder createNewHolder() {
    // Epoxy calls this for a fresh holder object, which the parent then binds against the inflated
    // view.
    return new GoodsEditUseFrequencyEpoxyHolder.Holder();
  }
  
  @Override
  protected int getDefaultLayout() {
    // Layout used when layout() has not been given another resource.
    return com.selnovio.doctor.R.layout.item_goods_edit_use_frequency_rv_view;
  }
  
  @Override
  public GoodsEditUseFrequencyEpoxyHolder_ reset() {
    // Returns the model to its initial state: listeners and callbacks to null and both ints to 0,
    // then the parent's own reset.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTimesCiValue(0);
    this.timesDateUnit = null;
    super.setTimesDateValue(0);
    this.timesCiListener = null;
    this.timesDateUnitListener = null;
    this.timesDateListener = null;
    super.reset();
    return this;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof GoodsEditUseFrequencyEpoxyHolder_)) return false;
    if (!super.equals(o)) return false;
    GoodsEditUseFrequencyEpoxyHolder_ that = (GoodsEditUseFrequencyEpoxyHolder_) o;
    // Listeners compare only by presence: two models with different non-null bound listeners are
    // equal, so swapping one listener object is not seen as a change.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
    if (getTimesCiValue() != that.getTimesCiValue()) return false;
    if (timesDateUnit != null ? !timesDateUnit.equals(that.timesDateUnit) : that.timesDateUnit != null) return false;
    if (getTimesDateValue() != that.getTimesDateValue()) return false;
    if (timesCiListener != null ? !timesCiListener.equals(that.timesCiListener) : that.timesCiListener != null) return false;
    if (timesDateUnitListener != null ? !timesDateUnitListener.equals(that.timesDateUnitListener) : that.timesDateUnitListener != null) return false;
    if (timesDateListener != null ? !timesDateListener.equals(that.timesDateListener) : that.timesDateListener != null) return false;
    return true;
  }
  
  @Override
  public int hashCode() {
    // Folds each field into the parent's hash with the multiplier 31, in the same order as equals,
    // with listeners as 1 or 0; a parent hash of 10 and a set bound listener give 31*10+1 = 311
    // after the first step.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + getTimesCiValue();
    result = 31 * result + (timesDateUnit != null ? timesDateUnit.hashCode() : 0);
    result = 31 * result + getTimesDateValue();
    result = 31 * result + (timesCiListener != null ? timesCiListener.hashCode() : 0);
    result = 31 * result + (timesDateUnitListener != null ? timesDateUnitListener.hashCode() : 0);
    result = 31 * result + (timesDateListener != null ? timesDateListener.hashCode() : 0);
    return result;
  }
  
  @Override
  public String toString() {
    // Prints only the three values, not the callbacks or listeners, then appends the parent's
    // text.
    return "GoodsEditUseFrequencyEpoxyHolder_{"
        + "timesCiValue=" + getTimesCiValue()
        + ", timesDateUnit=" + timesDateUnit
        + ", timesDateValue=" + getTimesDateValue()
        + "}"
        + super.toString();
  }
}
