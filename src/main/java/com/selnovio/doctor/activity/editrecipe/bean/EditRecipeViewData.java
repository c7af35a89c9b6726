/*
 * Holds one drug line of a prescription being edited: the goods' catalogue details, their stock
 * and display flags, and the prescribed quantity, route, notes and dosing frequency. It is
 * Serializable and Cloneable so it can be passed around or copied.
 */
package com.selnovio.doctor.activity.editrecipe.bean;

import java.io.Serializable;

public class EditRecipeViewData implements Serializable, Cloneable {

    public int    id; //数据库id


    /**以下是药品属性*/
    //商品编号ID
    public String goodsId;
    //商品图
    public String goodsUrl;
    //药品名
    public String goodsName;
    //单价
    public String goodsPrice;
    public boolean isNoGoodsPrice;

    //库存
    public int goodsStock;
    //上下架状态
    public int goodsState;
    //是否限制库存
    public boolean isLimitStock;
    //是否不可编辑数量
    public boolean isNoEdtQuantity;

    public String toUserId;

    //是否是处方药
    public int isRx;


    /**下面是处方属性*/

    //处方开药数
    public int quantity;
    //用法
    public String useMethod;
    //用药备注
    public String supplementaryNote;

    public String otherRemark;

    //说明书
    public String instructions;
    //具体指导建议
    public String specificInstructions;

    //以下是吃药频率，如1日3次每次2片

    //周期数、每个周期的次数、周期单位
    public int usageFrequencyDate;
    public int usageFrequencyTimes;
    public String usageFrequencyUnit;

    //每次使用多少药剂
    public String dosageNum;
    public String dosageUnit;

    /**
     * DrugConverter copies orderType between this class and Drug in both directions, but
     * toJsonString does not write it into the JSON.
     */
    public int orderType;



    /**
     * Object.clone copies each field value. Every field here is a primitive or an immutable
     * String, so the copy can be changed without affecting the original.
     */
    @Override
    public Object clone() {
        EditRecipeViewData copy = null;
        try{
            copy = (EditRecipeViewData)super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }
        return copy;
    }
}
