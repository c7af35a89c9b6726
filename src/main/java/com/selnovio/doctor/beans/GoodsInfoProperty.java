/*
 * Android Parcelable wrapper around a list of name and value pairs: writeToParcel hands the list
 * to writeTypedList, which writes each Property through its own writeToParcel, and the Parcel
 * constructor rebuilds it with createTypedArrayList and Property.CREATOR. Neither class is
 * Serializable.
 */
package com.selnovio.doctor.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品属性
 */

public class GoodsInfoProperty implements Parcelable {
    public List<Property> list;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a length of -1, which createTypedArrayList reads back as null,
        // so null survives the round trip.
        dest.writeTypedList(this.list);
    }

    public GoodsInfoProperty() {
    }

    protected GoodsInfoProperty(Parcel in) {
        // Must use Property.CREATOR; the list comes back as a new ArrayList, not the original
        // instance.
        this.list = in.createTypedArrayList(Property.CREATOR);
    }

    public static final Parcelable.Creator<GoodsInfoProperty> CREATOR =
            new Parcelable.Creator<GoodsInfoProperty>() {
                @Override public GoodsInfoProperty createFromParcel(Parcel source) {
                    return new GoodsInfoProperty(source);
                }

                @Override public GoodsInfoProperty[] newArray(int size) {
                    return new GoodsInfoProperty[size];
                }
            };

    public static class Property implements Parcelable {
        public String name;//属性名称
        public String value;//属性值

        public Property() {
        }

        /**
         * Convenience constructor; the no-argument one leaves both fields null.
         */
        public Property(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes name then value; the Parcel constructor below reads them in the same order.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.name);
            dest.writeString(this.value);
        }

        protected Property(Parcel in) {
            this.name = in.readString();
            this.value = in.readString();
        }

        public static final Parcelable.Creator<Property> CREATOR =
                new Parcelable.Creator<Property>() {
                    @Override public Property createFromParcel(Parcel source) {
                        return new Property(source);
                    }

                    @Override public Property[] newArray(int size) {
                        return new Property[size];
                    }
                };
    }
}
