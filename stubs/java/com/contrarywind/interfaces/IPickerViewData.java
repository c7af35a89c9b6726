package com.contrarywind.interfaces;

/**
 * Stand-in for Android-PickerView 4.x's IPickerViewData (not served for the support library by any
 * registry): an option that gives the text the picker shows for it.
 */
public interface IPickerViewData {
    String getPickerViewText();
}
