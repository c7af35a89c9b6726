/*
 * Carries a scanned bar code with a success flag over the default EventBus. Only the constructor
 * sets the two fields and there are no setters, so a received event cannot be changed.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class CardPickScanBarCodeEvent {
    private String   barCode;

    private boolean isSuccess;

    public CardPickScanBarCodeEvent(String barCode,boolean isSuccess){
        this.barCode = barCode;
        this.isSuccess = isSuccess;
    }

    public String getBarCode() {
        return barCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public static void post(String barCode,boolean isSuccess){
        EventBus.getDefault().post(new CardPickScanBarCodeEvent(barCode,isSuccess));
    }
}
