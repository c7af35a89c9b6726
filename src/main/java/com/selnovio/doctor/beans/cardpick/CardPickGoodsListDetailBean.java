/*
 * One prescribable item on a machine, with stock in count and a locally chosen quantity in number.
 * These two are the only writable fields. clone returns a shallow copy, and since every field is a
 * String or a primitive, changing number or count on the copy leaves the original untouched.
 */
package com.selnovio.doctor.beans.cardpick;

/**
 * 机器上的一件处方商品；number 为本地选择的数量
 */
public class CardPickGoodsListDetailBean implements Cloneable {

    private String bizGoodsId;
    private String goodsName;
    private String goodsBrand;
    private String goodsSpec;
    private String titleImg;
    private int count;//库存
    private int number;
    private boolean goodsState;//是否上架

    public String getBizGoodsId() {
        return bizGoodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsBrand() {
        return goodsBrand;
    }

    public String getGoodsSpec() {
        return goodsSpec;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isGoodsState() {
        return goodsState;
    }

    @Override
    public CardPickGoodsListDetailBean clone() {
        try {
            return (CardPickGoodsListDetailBean) super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because the class implements Cloneable, so the checked exception is
            // turned into an AssertionError instead of being declared.
            throw new AssertionError(e);
        }
    }
}
