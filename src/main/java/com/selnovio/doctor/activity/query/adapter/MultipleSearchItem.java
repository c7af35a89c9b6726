/*
 * Wraps a product bean with the item type that the multi-type adapter switches on, plus the target
 * user id that decides between the cabinet and prescription actions. It is Parcelable so
 * CommSearchFragment can put lists of items into a Bundle, with the bean written nested through
 * its own CREATOR.
 */
package com.selnovio.doctor.activity.query.adapter;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleSearchItem implements MultiItemEntity, Parcelable {
    /**
     * The only item type that MultipleSearchAdapter maps to a layout.
     */
    public static final int SIMPLE = 1;

    private int mItemType;
    public String mTotalCount;
    /**
     * Null or empty means no target user; the adapter then offers the cabinet button and opens
     * product pages by goods id.
     */
    public String mToUserId;
    /**
     * Not set by the constructor, so it starts false; it is still written to and read from the
     * Parcel.
     */
    public boolean mIsCollection;
    public MultipleSearchBean mSearchBean;

    @Override
    public int getItemType() {
        return mItemType;
    }

    public MultipleSearchItem(int mItemType, String totalCount, String toUserId, MultipleSearchBean mSearchBean) {
        this.mItemType = mItemType;
        this.mTotalCount = totalCount;
        this.mToUserId = toUserId;
        this.mSearchBean = mSearchBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mItemType);
        dest.writeString(this.mTotalCount);
        dest.writeString(this.mToUserId);
        dest.writeByte(this.mIsCollection ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.mSearchBean, flags);
    }

    protected MultipleSearchItem(Parcel in) {
        this.mItemType = in.readInt();
        this.mTotalCount = in.readString();
        this.mToUserId = in.readString();
        this.mIsCollection = in.readByte() != 0;
        // Passing the bean's class loader lets Parcel find MultipleSearchBean.CREATOR.
        this.mSearchBean = in.readParcelable(MultipleSearchBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MultipleSearchItem> CREATOR = new Parcelable.Creator<MultipleSearchItem>() {
        @Override
        public MultipleSearchItem createFromParcel(Parcel source) {
            return new MultipleSearchItem(source);
        }

        @Override
        public MultipleSearchItem[] newArray(int size) {
            return new MultipleSearchItem[size];
        }
    };
}
