package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Stand-in for Android-PickerView 4.x's CustomListener (not served by any registry): given the
 * view inflated from the custom layout, to wire its buttons.
 */
public interface CustomListener {
    void customLayout(View v);
}
