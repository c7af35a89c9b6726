/*
 * Withdrawal summary (estimated time, bank name, account tail number, amount) that can travel as
 * Serializable or as an Android Parcelable. The Parcel writer and the Parcel constructor must
 * handle the fields in one shared order.
 */
package com.selnovio.doctor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Withdrawal implements Serializable, Parcelable {

    public String estimateTime;
    public String bankName;
    public String lastNo;
    public double money;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in Withdrawal(Parcel): three strings, then the
        // double.
        dest.writeString(this.estimateTime);
        dest.writeString(this.bankName);
        dest.writeString(this.lastNo);
        dest.writeDouble(this.money);
    }

    public Withdrawal() {
    }

    protected Withdrawal(Parcel in) {
        this.estimateTime = in.readString();
        this.bankName = in.readString();
        this.lastNo = in.readString();
        this.money = in.readDouble();
    }

    /**
     * CREATOR rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<Withdrawal> CREATOR = new Parcelable.Creator<Withdrawal>() {
        @Override
        public Withdrawal createFromParcel(Parcel source) {
            return new Withdrawal(source);
        }

        @Override
        public Withdrawal[] newArray(int size) {
            return new Withdrawal[size];
        }
    };
}
