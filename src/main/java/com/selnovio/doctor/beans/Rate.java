/*
 * Record of an id, value, validity flag and boolean remark.
 */
package com.selnovio.doctor.beans;

public class Rate {
    public boolean isVaild;
    public boolean remark;
    public String id;
    public String value;
}
