/*
 * Serializable menu entry with its normal and pressed colours as ints and an isClick flag for its
 * selected state.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

public class ShelfMenu implements Serializable {
    public String businessId;
    public String sort;
    public String name;
    public int norBgColor;
    public int norTxtColor;
    public int preBgColor;
    public int preTxtColor;
    public boolean isClick;
    public String id;
}
