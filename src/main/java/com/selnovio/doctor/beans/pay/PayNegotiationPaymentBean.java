/*
 * Models the response returned after paying for a transaction: models wraps one result record with
 * bank name, amount, service fee, order number, payment serial, status and return code. The record
 * is Parcelable so it can be handed between Android components. The parcel carries the raw stored
 * amounts, and the getters divide by 100 on read.
 */
package com.selnovio.doctor.beans.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.mylibrary.BaseResponeBean;

// 交易支付返回详情
public class PayNegotiationPaymentBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        private ReturnNegotiationVOBean returnNegotiationVO;

        public ReturnNegotiationVOBean getReturnNegotiationVO() {
            return returnNegotiationVO;
        }

        public void setReturnNegotiationVO(ReturnNegotiationVOBean returnNegotiationVO) {
            this.returnNegotiationVO = returnNegotiationVO;
        }

        /**
         * Parcel order differs from declaration order: bankName is declared first but written and
         * read last, so the constructor and writeToParcel must be changed together.
         */
        public static class ReturnNegotiationVOBean implements Parcelable {
            private String bankName;//银行名字
            private double amount;
            private double serviceAmount;
            private String orderNo;
            private String paySerial;
            private int status;//状态(-1交易失败 0交易等待 1交易成功)
            private String returnCode;

            /**
             * Reads in the order writeToParcel writes: two doubles, two strings, an int, then two
             * strings. A mismatch would misread every later field.
             */
            protected ReturnNegotiationVOBean(Parcel in) {
                amount = in.readDouble();
                serviceAmount = in.readDouble();
                orderNo = in.readString();
                paySerial = in.readString();
                status = in.readInt();
                returnCode = in.readString();
                bankName = in.readString();
            }

            /**
             * Android finds this static field by name when recreating the record from a Parcel;
             * newArray leaves every slot null.
             */
            public static final Creator<ReturnNegotiationVOBean> CREATOR = new Creator<ReturnNegotiationVOBean>() {
                @Override
                public ReturnNegotiationVOBean createFromParcel(Parcel in) {
                    return new ReturnNegotiationVOBean(in);
                }

                @Override
                public ReturnNegotiationVOBean[] newArray(int size) {
                    return new ReturnNegotiationVOBean[size];
                }
            };

            public String getBankName() {
                return bankName;
            }

            public void setBankName(String bankName) {
                this.bankName = bankName;
            }

            public double getAmount() {
                // A stored 9900 reads as 99.0; the setter takes the unconverted value.
                return amount / 100;
            }

            public void setAmount(double amount) {
                this.amount = amount;
            }

            public double getServiceAmount() {
                // Same conversion as getAmount: a stored 150 reads as 1.5.
                return serviceAmount / 100;
            }

            public void setServiceAmount(double serviceAmount) {
                this.serviceAmount = serviceAmount;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public String getPaySerial() {
                return paySerial;
            }

            public void setPaySerial(String paySerial) {
                this.paySerial = paySerial;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getReturnCode() {
                return returnCode;
            }

            public void setReturnCode(String returnCode) {
                this.returnCode = returnCode;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                // Writes the fields rather than the getter results, so an object rebuilt from the
                // parcel still holds unconverted amounts and its getters divide by 100 exactly
                // once.
                parcel.writeDouble(amount);
                parcel.writeDouble(serviceAmount);
                parcel.writeString(orderNo);
                parcel.writeString(paySerial);
                parcel.writeInt(status);
                parcel.writeString(returnCode);
                parcel.writeString(bankName);
            }
        }
    }
}
