/*
 * Serializable holder for a shop's strings, two int codes shopProp and shopManagementType, and the
 * bFollow flag.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

/**
 * 医生关注的商家
 */

public class Business implements Serializable{

    public String businessId;
    public String companyName;
    public String shopName;
    public String address;
    public String profile;
    public String logo;
    public String logoUrl;
    public int shopProp;//1.批发商2.流通类 3.零售商
    public int shopManagementType;//1.非处方类2.处方类3.其他类
    public boolean bFollow;//是否关注
}
