/*
 * Sends a goods id and an integer drug type over the default EventBus; both setters return the
 * event, letting post build, fill and deliver it in one expression.
 */
package com.selnovio.doctor.activity.event;

import org.greenrobot.eventbus.EventBus;

public class DrugDelEvent {
    private String goodsId;

    public String getGoodsId() {
        return goodsId;
    }

    public DrugDelEvent setGoodsId(String goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    private int drugType;

    public int getDrugType() {
        return drugType;
    }

    public DrugDelEvent setDrugType(int drugType) {
        this.drugType = drugType;
        return this;
    }

    public static void post(String goodsId,int drugType){
        EventBus.getDefault().post(new DrugDelEvent().setGoodsId(goodsId).setDrugType(drugType));
    }
}
