/*
 * Holds one mutable integer item type, zero until setItemType is called.
 */
package com.app.base;

public class BaseAdapterBean {

    private int mItemType;

    public int getItemType() {
        return mItemType;
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }
}
