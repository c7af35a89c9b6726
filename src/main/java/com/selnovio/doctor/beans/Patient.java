/*
 * Serializable patient record with ids, names and contact data, a birthday kept as a string and
 * sex as an int code.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

public class Patient implements Serializable {
    public String memberId;
    public String unionId;
    public String patientName;
    public String tel;
    public String avatarUrl;
    public String name;
    public String birthday;
    public int sex;
    public String remark;
}
