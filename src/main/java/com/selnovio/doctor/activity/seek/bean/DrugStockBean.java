/*
 * Carries one product's stock and shelf state as strings, plus a flag.
 */
package com.selnovio.doctor.activity.seek.bean;

public class DrugStockBean {

    public String productId;
    public String stock;
    public String shelfState;

    public boolean isOften;
}
