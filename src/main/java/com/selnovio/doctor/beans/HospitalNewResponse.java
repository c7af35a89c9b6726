/*
 * Holds a hospital listing of rows plus a total count and can be sent either as Serializable or as
 * a Parcelable. writeToParcel emits rows and then total, and the Parcel constructor reads them
 * back in that order, with Item.CREATOR rebuilding each row. Item is a separate class from
 * Hospital.Item. It has the same fields and the same parcel layout, but the two types are not
 * interchangeable in typed code.
 */
package com.selnovio.doctor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class HospitalNewResponse implements Serializable, Parcelable {

    /**
     * Null after the no-arg constructor; parcelling a null list yields null on the receiving side.
     */
    public List<Item> rows;
    public int total;

    public HospitalNewResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.rows);
        dest.writeInt(this.total);
    }

    /**
     * Reads rows before total, matching writeToParcel; swapping either side would read the list
     * length as the total.
     */
    protected HospitalNewResponse(Parcel in) {
        this.rows = in.createTypedArrayList(Item.CREATOR);
        this.total = in.readInt();
    }

    public static final Parcelable.Creator<HospitalNewResponse> CREATOR = new Parcelable.Creator<HospitalNewResponse>() {
        @Override
        public HospitalNewResponse createFromParcel(Parcel source) {
            return new HospitalNewResponse(source);
        }

        @Override
        public HospitalNewResponse[] newArray(int size) {
            return new HospitalNewResponse[size];
        }
    };

    public static class Item implements Serializable, Parcelable {
        public String id;
        public String name;
        public String byName;
        public int grade;
        public String admin;
        public int areaId;
        public String detAddress;
        public String tel;
        public String email;
        public String profile;
        public double xPoint;
        public double yPoint;
        public String sort;
        public String remark;

        public Item() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes fourteen fields in a fixed order, and the Parcel constructor below must read them
         * in that same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.byName);
            dest.writeInt(this.grade);
            dest.writeString(this.admin);
            dest.writeInt(this.areaId);
            dest.writeString(this.detAddress);
            dest.writeString(this.tel);
            dest.writeString(this.email);
            dest.writeString(this.profile);
            dest.writeDouble(this.xPoint);
            dest.writeDouble(this.yPoint);
            dest.writeString(this.sort);
            dest.writeString(this.remark);
        }

        /**
         * Mirrors writeToParcel field for field; e.g. grade is the fourth value read and areaId
         * the sixth.
         */
        protected Item(Parcel in) {
            this.id = in.readString();
            this.name = in.readString();
            this.byName = in.readString();
            this.grade = in.readInt();
            this.admin = in.readString();
            this.areaId = in.readInt();
            this.detAddress = in.readString();
            this.tel = in.readString();
            this.email = in.readString();
            this.profile = in.readString();
            this.xPoint = in.readDouble();
            this.yPoint = in.readDouble();
            this.sort = in.readString();
            this.remark = in.readString();
        }

        /**
         * createTypedArrayList in the outer class calls this to rebuild each row.
         */
        public static final Parcelable.Creator<Item> CREATOR = new Parcelable.Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel source) {
                return new Item(source);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }
}
