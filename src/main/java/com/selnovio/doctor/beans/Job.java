/*
 * Plain record of an id, code, type, value, remark and validity flag.
 */
package com.selnovio.doctor.beans;

public class Job {
    public boolean isVaild;
    public String remark;
    public String id;
    public String value;
    public String code;
    public String type;
}
