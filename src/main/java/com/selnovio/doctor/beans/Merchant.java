/*
 * Describes a shop with its contact, type and grade fields, an optional outShopInfo block and
 * licence data. Licence entries appear both directly in businessLicenseType and nested under each
 * BusinessSaleType, and each one holds a name and a list of image urls. Every nested class that
 * Merchant's fields reference is Serializable, so a Merchant can be serialised whole.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

public class Merchant implements Serializable {
    public String logoUrl;
    public String id;
    public String shopName;
    public String adminPhone;
    public String companyName;
    public String shopAddress;
    public String shopType;
    public int shopManagementType;
    public int grade;
    public List<BusinessSaleType> businessSaleType;
    public boolean isCanCancel;
    public OutShopInfo outShopInfo;
    public BusinessLicenseType businessLicenseType;

    public static class BusinessSaleType implements Serializable {
        public List<BusinessLicenseType> businessLicenseType;
    }

    public static class BusinessLicenseType implements Serializable {
        public String businessLicenseName;
        public List<BusinessLicenseImg> businessLicenseImg;
    }

    public static class BusinessLicenseImg implements Serializable {
        public String businessLicenseUrl;
    }

    public static class OutShopInfo implements Serializable {
        public String profile;
        public String shopZh;
        public String ywtel;
        public String logo;
    }

    /**
     * Not Serializable and not referenced by any Merchant field, so it plays no part in Merchant's
     * serialised form.
     */
    public static class CustomModel {
        public String name;
        public List<String> urls;
    }
}
