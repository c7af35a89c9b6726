package com.app.datepicker.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel view is started scrolling
 */ 
public interface OnWheelScrollListener 
{
  /**
   * Callback method called when wheel view starts scrolling.
   * @param wheel the wheel view that is scrolled
   */
  void onScrollingStarted(WheelView wheel);

  /**
   * Callback method called when wheel view stopped scrolling
   * @param wheel the wheel view
   */
  void onScrollingFinished(WheelView wheel);
}
