package com.bigkoo.pickerview.listener;

/**
 * Stand-in for Android-PickerView 4.x's OnOptionsSelectChangeListener (not served by any
 * registry): called whenever a column's selection changes.
 */
public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
