/*
 * Adapts a DoneProfile into a list row for an adapter that picks layouts by item type. The type is
 * fixed at construction and returned unchanged by getItemType. TYPE_OWN and TYPE_OTHER are int
 * constants for that type, and the string constants are labels kept alongside them.
 */
package com.selnovio.doctor.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ServiceRecord implements MultiItemEntity {

    public static final int TYPE_OWN = 1;//自营
    public static final int TYPE_OTHER = 2;//其他

    public static final String TYPE_INQUIRY_STR = "问诊";
    public static final String TYPE_WEIXIN_STR = "商城";
    public static final String TYPE_MACHINE_STR = "售货机";
    public static final String TYPE_COLLECTION = "代收";
    public static final String TYPE_OTHER_STR = "第三方店铺";

    private int itemType;
    private DoneProfile doneProfile;

    public ServiceRecord(int itemType, DoneProfile doneProfile) {
        this.itemType = itemType;
        this.doneProfile = doneProfile;
    }

    public DoneProfile getItem() {
        return doneProfile;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
