/*
 * Accumulates totals for a drug list: the counts of all, invalid, out-of-stock and short goods,
 * the total price, the list items themselves and the prescription types. It only stores what
 * callers set. The single piece of logic is in getTotalPrice, which passes the stored total
 * through DoubleUtils.converterDecimalTwo on every read.
 */
package com.selnovio.doctor.beans;

import com.app.base.widget.eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import com.selnovio.doctor.utils.DoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class SendDrugTotal {

    private int totalNum;//商品总数
    private double totalPrice;//总价
    private int totalInvalid;//无效商品数量
    private int totalNoStock;//无货商品数量
    private int totalNoQuantity;//缺量商品数量
    /**
     * Starts null, unlike drugPrescriptions, so callers must set it before reading it.
     */
    private List<AbstractFlexibleItem> abstractFlexibleItems;//总共商品
    /**
     * Starts as an empty ArrayList, so the getter returns a list that callers can add to;
     * setDrugPrescriptions replaces it, and passing null undoes that guarantee.
     */
    private List<String> drugPrescriptions = new ArrayList<>();//处方类型 0 为 普通处方  1麻醉处方 2 精神处方

    public List<AbstractFlexibleItem> getAbstractFlexibleItems() {
        return abstractFlexibleItems;
    }

    public void setAbstractFlexibleItems(List<AbstractFlexibleItem> abstractFlexibleItems) {
        this.abstractFlexibleItems = abstractFlexibleItems;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public double getTotalPrice() {
        // setTotalPrice stores the raw value, and the conversion happens here on each read rather
        // than at store time.
        return DoubleUtils.converterDecimalTwo(totalPrice);
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalInvalid() {
        return totalInvalid;
    }

    public void setTotalInvalid(int totalInvalid) {
        this.totalInvalid = totalInvalid;
    }

    public int getTotalNoStock() {
        return totalNoStock;
    }

    public void setTotalNoStock(int totalNoStock) {
        this.totalNoStock = totalNoStock;
    }

    public int getTotalNoQuantity() {
        return totalNoQuantity;
    }

    public List<String> getDrugPrescriptions() {
        return drugPrescriptions;
    }

    public void setDrugPrescriptions(List<String> drugPrescriptions) {
        this.drugPrescriptions = drugPrescriptions;
    }

    public void setTotalNoQuantity(int totalNoQuantity) {
        this.totalNoQuantity = totalNoQuantity;
    }
}
