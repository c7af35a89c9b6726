/*
 * Models the response that lists bound withdrawal bank cards. Each entry carries card and holder
 * details plus the state of an identity-card check. Entries implement Parcelable so one can be
 * passed between Android components: writeToParcel emits the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in the same order. getHasIdentify
 * derives a flag from the check status.
 */
package com.selnovio.doctor.beans.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

/**
 * description: 提现银行卡列表
 */
public class PayCartListBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        private List<BindCardListBean> bindCardList;

        public List<BindCardListBean> getBindCardList() {
            return bindCardList;
        }

        public void setBindCardList(List<BindCardListBean> bindCardList) {
            this.bindCardList = bindCardList;
        }

        /**
         * Read-only from outside this class: there are getters but no setters, and the only
         * constructor takes a Parcel.
         */
        public static class BindCardListBean implements Parcelable {

            private String id;
            private String accountId;
            private int bindType;
            private String name;
            private String cardNo;
            private String mobile;
            private int validate;
            private String bankName;

            //以下四个字段为身份证内容
            private String idcardFace;
            private String idcardBack;
            private String idcardFaceCheck;
            private String idcardBackCheck;

            private int idcardCheckStatus;  //0待审核 1通过 2拒绝 3未传递
            private String checkReason;
            /**
             * Kept as a string, not parsed, both in the bean and in the parcel.
             */
            private String submitIdcardTime;

            public int getValidate() {
                return validate;
            }

            public String getBankName() {
                return bankName;
            }

            public String getId() {
                return id;
            }

            public int getBindType() {
                return bindType;
            }

            public String getName() {
                return name;
            }

            public String getCardNo() {
                return cardNo;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAccountId() {
                return accountId;
            }

            public String getIdcardFace() {
                return idcardFace;
            }

            public String getIdcardBack() {
                return idcardBack;
            }

            public String getIdcardFaceCheck() {
                return idcardFaceCheck;
            }

            public String getIdcardBackCheck() {
                return idcardBackCheck;
            }

            public int getIdcardCheckStatus() {
                return idcardCheckStatus;
            }

            public String getCheckReason() {
                return checkReason;
            }

            public String getSubmitIdcardTime() {
                return submitIdcardTime;
            }

            public boolean getHasIdentify() {
                // True for any status other than 0 and 3. With the listed codes, passed (1) and
                // refused (2) both count, while pending and not-submitted do not.
                return idcardCheckStatus != 0 && idcardCheckStatus != 3;
            }

            /**
             * Android looks up this static field by name to recreate instances from a Parcel;
             * newArray only allocates and leaves every slot null.
             */
            public static final Creator<BindCardListBean> CREATOR = new Creator<BindCardListBean>() {
                @Override
                public BindCardListBean createFromParcel(Parcel parcel) {
                    return new BindCardListBean(parcel);
                }

                @Override
                public BindCardListBean[] newArray(int i) {
                    return new BindCardListBean[i];
                }
            };

            @Override
            public int describeContents() {
                // No file descriptors are written, so no special content flags are reported.
                return 0;
            }

            /**
             * Reads must mirror writeToParcel exactly in order and type. Strings and ints
             * interleave, so inserting or reordering one field on either side shifts every later
             * read onto the wrong value.
             */
            protected BindCardListBean(Parcel parcel) {
                id = parcel.readString();
                accountId = parcel.readString();
                bindType = parcel.readInt();
                name = parcel.readString();
                cardNo = parcel.readString();
                mobile = parcel.readString();
                validate = parcel.readInt();
                bankName = parcel.readString();
                idcardFace = parcel.readString();
                idcardBack = parcel.readString();
                idcardFaceCheck = parcel.readString();
                idcardBackCheck = parcel.readString();
                idcardCheckStatus = parcel.readInt();
                checkReason = parcel.readString();
                submitIdcardTime = parcel.readString();
            }

            @Override
            public void writeToParcel(Parcel parcel, int i) {
                parcel.writeString(id);
                parcel.writeString(accountId);
                parcel.writeInt(bindType);
                parcel.writeString(name);
                parcel.writeString(cardNo);
                parcel.writeString(mobile);
                parcel.writeInt(validate);
                parcel.writeString(bankName);
                parcel.writeString(idcardFace);
                parcel.writeString(idcardBack);
                parcel.writeString(idcardFaceCheck);
                parcel.writeString(idcardBackCheck);
                parcel.writeInt(idcardCheckStatus);
                parcel.writeString(checkReason);
                parcel.writeString(submitIdcardTime);
            }
        }
    }
}
