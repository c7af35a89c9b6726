/*
 * Callback a scroller dialog uses to report one picked time in milliseconds, or start and end
 * strings.
 */
package com.app.datepicker.listener;

import com.app.datepicker.DateScrollerDialog;

public interface OnDateSetListener {

    void onDateSet(DateScrollerDialog dialogScroller, long millseconds);

    void onDateSet(DateScrollerDialog dialogScroller, String strStartTime, String strEndTime);

}
