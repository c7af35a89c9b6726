/*
 * Response model for a page of a doctor's vending machines, where result holds only the rows. Each
 * row has an id, serial number, business name, address and state. Every row field except state has
 * a setter.
 */
package com.selnovio.doctor.beans;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 医生的售货机分页（machine/doc/machine/queryPageList）
 */
public class PharmacyMacineListBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * Null until set; unlike MechanicBean, no total count sits beside these rows.
         */
        private List<PharmacyMacineListDetailBean> rows;

        public List<PharmacyMacineListDetailBean> getRows() {
            return rows;
        }

        /**
         * 一台售货机
         */
        public static class PharmacyMacineListDetailBean {
            private String machineId;
            private String machineSerialNumber;//机器编号
            private String businessName;
            private String detaileAddress;
            /**
             * The default 0 when unset differs from the running value 1, and state has only a
             * getter, so code cannot change it.
             */
            private int state;//1 运行

            public String getMachineId() {
                return machineId;
            }

            public void setMachineId(String machineId) {
                this.machineId = machineId;
            }

            public String getMachineSerialNumber() {
                return machineSerialNumber;
            }

            public void setMachineSerialNumber(String machineSerialNumber) {
                this.machineSerialNumber = machineSerialNumber;
            }

            public String getBusinessName() {
                return businessName;
            }

            public void setBusinessName(String businessName) {
                this.businessName = businessName;
            }

            public String getDetaileAddress() {
                return detaileAddress;
            }

            public void setDetaileAddress(String detaileAddress) {
                this.detaileAddress = detaileAddress;
            }

            public int getState() {
                return state;
            }
        }
    }
}
