/*
 * Carries a machine id and a boolean read through isNeedRefresh, posted on the default EventBus.
 * One chained setter assigns both together, so post never sets one of them while leaving the other
 * at its default.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class CardPickMachineChangeEvent {
    private String mMachineId;

    private boolean mIsNeedRefresh;

    public CardPickMachineChangeEvent setMachineIdAndStyle(String machineId,boolean isRefresh){
        this.mMachineId = machineId;
        this.mIsNeedRefresh = isRefresh;
        return this;
    }

    public String getMachineId() {
        return mMachineId;
    }

    public boolean isNeedRefresh(){
        return mIsNeedRefresh;
    }

    public static void post(String machineId,boolean isNeedRefresh){
        EventBus.getDefault().post(new CardPickMachineChangeEvent().setMachineIdAndStyle(machineId,isNeedRefresh));
    }
}
