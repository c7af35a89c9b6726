/*
 * Static helpers that post the data-less IEvent markers to the shared EventBusHelper instance.
 * Callers use them to ask pages to close or to refresh prescription and courier drug lists without
 * holding references to those pages.
 */
package com.app.im.notify.type;

import com.app.library.eventbus.EventBusHelper;

public class UINotifyEmitter {

    /**
     * 关闭页面
     */
    public static void finishActivity() {
        EventBusHelper.getInstance().post(new IEvent.FinishActivity());
    }

    /**
     * 刷新常用处方
     */
    public static void refreshCommUsedPrescription() {
        EventBusHelper.getInstance().post(new IEvent.CommUsedPrescription());
    }

    /**
     * 刷新速递配药列表
     */
    public static void refreshCourierDrugEvent() {
        EventBusHelper.getInstance().post(new IEvent.CourierDrugEvent());
    }

    /**
     * 刷新处方
     */
    public static void refreshPrescribing() {
        EventBusHelper.getInstance().post(new IEvent.PrescribingEvent());
    }
}
