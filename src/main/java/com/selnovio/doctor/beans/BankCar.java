/*
 * Bank card record sendable by Java serialization or as an Android Parcelable; writeToParcel
 * writes nine strings and then the int flag, the protected constructor reads them back in exactly
 * that order, and CREATOR calls that constructor.
 */
package com.selnovio.doctor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 银行卡
 */

public class BankCar implements Serializable, Parcelable {
    public String id;
    public String bankId;
    public String cardNo;//银行卡号
    public String bankName;//银行名称
    public String bankAddress;//银行地址
    public String logoUrl;//卡的图标
    public String userId;
    public String cardUser;//开户人
    public String phoneNo;//手机号
    public int flag;

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Parcel data carries no field names, so the read side assigns purely by position; swapping
     * two writeString calls here would silently put cardNo into bankId.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bankId);
        dest.writeString(this.cardNo);
        dest.writeString(this.bankName);
        dest.writeString(this.bankAddress);
        dest.writeString(this.logoUrl);
        dest.writeString(this.userId);
        dest.writeString(this.cardUser);
        dest.writeString(this.phoneNo);
        dest.writeInt(this.flag);
    }

    public BankCar() {
    }

    /**
     * Reads must mirror writeToParcel; readInt for flag comes last because writeInt was last.
     */
    protected BankCar(Parcel in) {
        this.id = in.readString();
        this.bankId = in.readString();
        this.cardNo = in.readString();
        this.bankName = in.readString();
        this.bankAddress = in.readString();
        this.logoUrl = in.readString();
        this.userId = in.readString();
        this.cardUser = in.readString();
        this.phoneNo = in.readString();
        this.flag = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by name to unparcel BankCar; newArray only sizes the
     * typed array.
     */
    public static final Parcelable.Creator<BankCar> CREATOR = new Parcelable.Creator<BankCar>() {
        @Override public BankCar createFromParcel(Parcel source) {
            return new BankCar(source);
        }

        @Override public BankCar[] newArray(int size) {
            return new BankCar[size];
        }
    };
}
