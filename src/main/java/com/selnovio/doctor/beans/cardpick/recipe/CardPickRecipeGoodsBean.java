/*
 * Describes one goods line of a prescription: ids linking it to the goods, the business and the
 * parent prescription, display text and image, quantity, price, stock and two int flags. Three
 * derived getters turn raw fields into display values. isSelf and shelfState become booleans by
 * comparison with 1, and price becomes a two-decimal string. Stock, quantity and price are stored
 * as set, with no checks.
 */
package com.selnovio.doctor.beans.cardpick.recipe;

import java.io.Serializable;

public class CardPickRecipeGoodsBean implements Serializable {
    // 商品Id
    private String bizGoodsId;
    // 商家ID
    private String businessId;
    // 商家名称
    private String businessName;
    // 商品名称
    private String goodsName;
    // 商品图片
    private String goodsTitleImg;
    // 注意事项
    private String instructions;
    // 是否本店0不是1是
    private int isSelf;
    // 商品数量
    private int number;
    // 商品价格
    private double price;
    // 商品Id
    private String recomGoodsId;
    // 外键-处方ID
    private String recomId;
    // 货架状态：0缺货（禁售）1在售
    private int shelfState;
    // 库存量
    private int stockAccount;
    // 使用详细
    private String useUetail;

    public String getBizGoodsId() {
        return bizGoodsId;
    }

    public void setBizGoodsId(String bizGoodsId) {
        this.bizGoodsId = bizGoodsId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsTitleImg() {
        return goodsTitleImg;
    }

    public void setGoodsTitleImg(String goodsTitleImg) {
        this.goodsTitleImg = goodsTitleImg;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public int getIsSelf() {
        return isSelf;
    }

    /**
     * True only when isSelf is 1, the field comment's value for the own store. 0 or any other
     * value gives false.
     */
    public boolean getIsSelfBool() {
        return isSelf == 1;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Formats price with two decimals, e.g. 12.5 gives "12.50" and an unset price gives "0.00".
     * String.format without a Locale uses the default locale, so the decimal separator can differ
     * between devices.
     */
    public String getPriceStr() {
        return String.format("%.2f", price);
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getRecomGoodsId() {
        return recomGoodsId;
    }

    public void setRecomGoodsId(String recomGoodsId) {
        this.recomGoodsId = recomGoodsId;
    }

    public String getRecomId() {
        return recomId;
    }

    public void setRecomId(String recomId) {
        this.recomId = recomId;
    }

    public int getShelfState() {
        return shelfState;
    }

    /**
     * True only for shelfState 1, which the field comment calls on sale. 0, meaning out of stock,
     * and any other value give false.
     */
    public boolean getShelfStateBool() {
        return shelfState == 1;
    }

    public void setShelfState(int shelfState) {
        this.shelfState = shelfState;
    }

    public int getStockAccount() {
        return stockAccount;
    }

    public void setStockAccount(int stockAccount) {
        this.stockAccount = stockAccount;
    }

    public String getUseUetail() {
        return useUetail;
    }

    public void setUseUetail(String useUetail) {
        this.useUetail = useUetail;
    }
}
