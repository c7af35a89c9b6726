/*
 * Models a response whose result holds a total count and a list of entries. Each entry combines a
 * hospital name and address, a shop name, address and logo, several contact fields and record
 * audit fields. All data is private and exposed only through getters. No code in the class assigns
 * the fields, so they stay null, false or 0 unless filled by a mechanism that writes private
 * fields directly.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

public class HospitalOutBean extends BaseNetRespone {


        /**
         * Returns the stored reference, which is null when no result was filled in; check it
         * before calling getItems or getTotalCount.
         */
        public ResultBean getResult() {
                return result;
        }

        private ResultBean result;

        public static class ResultBean {
                private int totalCount;
                /**
                 * getItems returns this list itself, not a copy, so changes to the returned list
                 * change this bean.
                 */
                private List<ItemsBean> items;

                public int getTotalCount() {
                        return totalCount;
                }

                public List<ItemsBean> getItems() {
                        return items;
                }

                /**
                 * Every field has a matching getter, and each getter name keeps the field's
                 * spelling as it is, e.g. getShshaddres for shshaddres.
                 */
                public static class ItemsBean {

                        private String hosName;
                        private String hosAddress;
                        private String shopName;
                        private String shopAddress;
                        private String shshaddres;
                        private String ywtel;
                        private String shtel;
                        private String profile;
                        private String ywcontact;
                        private String shopZh;
                        private String shcontact;
                        private String content;
                        private String remark;
                        /**
                         * Read through isIsDeleted, whose name keeps the field's is prefix after
                         * the getter's own.
                         */
                        private boolean isDeleted;
                        /**
                         * Audit fields: user ids are ints that default to 0, and times are kept as
                         * strings exactly as received, with no parsing here.
                         */
                        private int deleterUserId;
                        private String deletionTime;
                        private String lastModificationTime;
                        private int lastModifierUserId;
                        private String creationTime;
                        private int creatorUserId;
                        /**
                         * Returned by getId; null on an entry that never had it set.
                         */
                        private String id;
                        private String businessId;
                        private String logo;

                        public String getShopAddress() {
                                return shopAddress;
                        }

                        public String getHosName() {
                                return hosName;
                        }

                        public String getHosAddress() {
                                return hosAddress;
                        }

                        public String getContent() {
                                return content;
                        }

                        public String getBusinessId() {
                                return businessId;
                        }

                        public String getShopName() {
                                return shopName;
                        }

                        public String getProfile() {
                                return profile;
                        }

                        public String getLogo() {
                                return logo;
                        }

                        public String getShopZh() {
                                return shopZh;
                        }

                        public String getYwcontact() {
                                return ywcontact;
                        }

                        public String getYwtel() {
                                return ywtel;
                        }

                        public String getShcontact() {
                                return shcontact;
                        }

                        public String getShtel() {
                                return shtel;
                        }

                        public String getShshaddres() {
                                return shshaddres;
                        }

                        public String getRemark() {
                                return remark;
                        }

                        public boolean isIsDeleted() {
                                return isDeleted;
                        }

                        public int getDeleterUserId() {
                                return deleterUserId;
                        }

                        public String getDeletionTime() {
                                return deletionTime;
                        }

                        public String getLastModificationTime() {
                                return lastModificationTime;
                        }

                        public int getLastModifierUserId() {
                                return lastModifierUserId;
                        }

                        public String getCreationTime() {
                                return creationTime;
                        }

                        public int getCreatorUserId() {
                                return creatorUserId;
                        }

                        public String getId() {
                                return id;
                        }
                }
        }
}
