/*
 * Bank record carried both by Java serialization and by Android Parcel; writeToParcel writes id,
 * bankName and order, the protected constructor reads them back in that order, and CREATOR calls
 * it.
 */
package com.selnovio.doctor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 银行
 */

public class Bank implements Serializable, Parcelable {
    public String id;
    public String bankName;
    public String order;

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: adding a field means writing and reading it at the
     * same position in both.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.bankName);
        dest.writeString(this.order);
    }

    public Bank() {
    }

    protected Bank(Parcel in) {
        this.id = in.readString();
        this.bankName = in.readString();
        this.order = in.readString();
    }

    public static final Parcelable.Creator<Bank> CREATOR = new Parcelable.Creator<Bank>() {
        @Override public Bank createFromParcel(Parcel source) {
            return new Bank(source);
        }

        @Override public Bank[] newArray(int size) {
            return new Bank[size];
        }
    };
}
