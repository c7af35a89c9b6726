/*
 * Carries a paged hospital listing that can cross Android component boundaries as a Parcelable or
 * be Java-serialised. writeToParcel writes items, totalPage, totalCount and hosipitalList in that
 * order, and the Parcel constructor reads them back in the same order, using Item.CREATOR to
 * rebuild each list. Item does the same for its fourteen fields. A field added to either class
 * must be written and read at the same position, or every later value is read from the wrong
 * offset.
 */
package com.selnovio.doctor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class Hospital implements Serializable, Parcelable {
    /**
     * Both lists hold the same Item type and both are parcelled; a null list comes back as null
     * because writeTypedList records its absence.
     */
    public List<Item> items;
    public int totalPage;
    public int totalCount;
   public List<Item> hosipitalList;

    /**
     * Leaves both lists null and both counts 0; the protected constructor below is the one used
     * for parcel reads.
     */
    public Hospital() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.items);
        dest.writeInt(this.totalPage);
        dest.writeInt(this.totalCount);
        dest.writeTypedList(this.hosipitalList);
    }

    /**
     * Reads must follow writeToParcel exactly: list, int, int, list.
     */
    protected Hospital(Parcel in) {
        this.items = in.createTypedArrayList(Item.CREATOR);
        this.totalPage = in.readInt();
        this.totalCount = in.readInt();
        this.hosipitalList = in.createTypedArrayList(Item.CREATOR);
    }

    /**
     * Android uses this static CREATOR to rebuild a Hospital from a Parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<Hospital> CREATOR = new Parcelable.Creator<Hospital>() {
        @Override
        public Hospital createFromParcel(Parcel source) {
            return new Hospital(source);
        }

        @Override
        public Hospital[] newArray(int size) {
            return new Hospital[size];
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
        /**
         * Written with writeDouble and read back with readDouble, so the coordinates survive the
         * parcel unchanged.
         */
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
         * Reads in writeToParcel's order: strings and ints interleaved, then the two doubles, then
         * sort and remark.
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
