/*
 * Posts a single success flag on the default EventBus; the constructor is the only place it is
 * set, so subscribers read a fixed value.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class CardPickScanDelRecipeEvent {
    private boolean isSuccess;

    public CardPickScanDelRecipeEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public static void post(boolean isSuccess){
        EventBus.getDefault().post(new CardPickScanDelRecipeEvent(isSuccess));
    }
}
