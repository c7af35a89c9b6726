/*
 * Sends a goods id and an integer drug type over the default EventBus. The id's field and
 * accessors are spelled goodid, while post takes goodsId and passes it to setGoodid.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class JoinDrugEvent {
    private String goodid;

    public String getGoodid() {
        return goodid;
    }

    public JoinDrugEvent setGoodid(String goodid) {
        this.goodid = goodid;
        return this;
    }

    private int drugType;

    public int getDrugType() {
        return drugType;
    }

    public JoinDrugEvent setDrugType(int drugType) {
        this.drugType = drugType;
        return this;
    }

    public static void post(String goodsId,int drugType){
        EventBus.getDefault().post(new JoinDrugEvent().setGoodid(goodsId).setDrugType(drugType));
    }
}
