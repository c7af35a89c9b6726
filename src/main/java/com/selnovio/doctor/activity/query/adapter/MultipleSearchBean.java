/*
 * Holds one product from a search result and makes it Parcelable so it can travel inside
 * MultipleSearchItem lists in a Bundle. writeToParcel and the Parcel constructor must keep the
 * same field order and types, since a Parcel is read back by position alone. Each boolean travels
 * as one byte, and any nonzero value reads back as true.
 */
package com.selnovio.doctor.activity.query.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class MultipleSearchBean implements Parcelable {
    //goodsId	商品id
    //goodUrl	商品图片
    //goodsName	商品名称
    //goodsPrice	商品价格
    //goodsStock	库存
    //shopName	厂商
    //goodsBrand	商品品牌
    //goodsSpec	商品规格
    //businessId	直营businessId
    //isOwn	是否直营
    //isAdd	是否已添加
    //state	状态	1：已上架 其他：已下架

    public String goodsId;
    public String goodUrl;
    public String goodsName;
    public String goodsPrice;
    /**
     * MultipleSearchAdapter hides every action button for any value other than 1.
     */
    public int state;
    /**
     * Kept as text but parsed with Integer.parseInt by the adapter, so it must hold a whole
     * number.
     */
    public String goodsStock;
    /**
     * Consulted only when stock is not 0; it then decides whether the remaining count is shown.
     */
    public boolean mIsShowGoodsStock;
    public String shopName;
    /**
     * Shown in the points view only when isShowDot is true; the adapter writes an empty string
     * otherwise.
     */
    public String dot;
    public boolean isShowDot;
    /**
     * Set by MultipleSearchAdapter.ChangeDrugStatus after a cabinet add or removal, and written to
     * the Parcel so a restored list keeps it.
     */
    public boolean isAdd;
    public String goodsBrand;
    public String goodsSpec;
    public String businessId;
    public boolean isOwn;
    public boolean isCollection;
    public String genericName;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.goodsId);
        dest.writeString(this.goodUrl);
        dest.writeString(this.goodsName);
        dest.writeString(this.goodsPrice);
        dest.writeInt(this.state);
        dest.writeString(this.goodsStock);
        // A new field must be written here and read in the Parcel constructor at the same place,
        // or every later field is read shifted.
        dest.writeByte(this.mIsShowGoodsStock ? (byte) 1 : (byte) 0);
        dest.writeString(this.shopName);
        dest.writeString(this.dot);
        dest.writeByte(this.isShowDot ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAdd ? (byte) 1 : (byte) 0);
        dest.writeString(this.goodsBrand);
        dest.writeString(this.goodsSpec);
        dest.writeString(this.businessId);
        dest.writeByte(this.isOwn ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCollection ? (byte) 1 : (byte) 0);
        dest.writeString(this.genericName);
    }

    public MultipleSearchBean() {
    }

    protected MultipleSearchBean(Parcel in) {
        this.goodsId = in.readString();
        this.goodUrl = in.readString();
        this.goodsName = in.readString();
        this.goodsPrice = in.readString();
        this.state = in.readInt();
        this.goodsStock = in.readString();
        this.mIsShowGoodsStock = in.readByte() != 0;
        this.shopName = in.readString();
        this.dot = in.readString();
        this.isShowDot = in.readByte() != 0;
        this.isAdd = in.readByte() != 0;
        this.goodsBrand = in.readString();
        this.goodsSpec = in.readString();
        this.businessId = in.readString();
        this.isOwn = in.readByte() != 0;
        this.isCollection = in.readByte() != 0;
        this.genericName = in.readString();
    }

    /**
     * Found by MultipleSearchItem's readParcelable call to rebuild the nested bean.
     */
    public static final Parcelable.Creator<MultipleSearchBean> CREATOR = new Parcelable.Creator<MultipleSearchBean>() {
        @Override
        public MultipleSearchBean createFromParcel(Parcel source) {
            return new MultipleSearchBean(source);
        }

        @Override
        public MultipleSearchBean[] newArray(int size) {
            return new MultipleSearchBean[size];
        }
    };
}
