/*
 * Holds one banner product as plain fields whose getters turn missing values into defaults: null
 * strings read as "", a null shelf state reads as 1, and the price is cut to two decimals. The
 * adapter reads items through these getters, so its text setters get no null strings.
 */
package com.selnovio.doctor.activity.banner.adapter;

public class BannerItem {
    private String brand;
    private String goodsCode;
    private String goodsTitle;
    private boolean isOften;
    private String name;
    private String oftenId;
    private String price;
    private String productId;
    private Integer shelfState;
    private int stock;
    private String spec;
    private String titleImg;

    public BannerItem() {
    }

    public String getBrand() {
        return null == brand ? "" : brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getGoodsCode() {
        return null == goodsCode ? "" : goodsCode;
    }

    public void setGoodsCode(String goodsCode) {
        this.goodsCode = goodsCode;
    }

    /**
     * Built from brand, name and spec joined by tabs; brand "A", name "B" and no spec give
     * "A\tB\t".
     */
    public String getGoodsTitle() {
        return getBrand()+"\t"+getName()+"\t"+getSpec();
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public boolean isOften() {
        return isOften;
    }

    public void setOften(boolean often) {
        isOften = often;
    }

    public String getName() {
        return null == name ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOftenId() {
        return null == oftenId ? "" : oftenId;
    }

    public void setOftenId(String oftenId) {
        this.oftenId = oftenId;
    }

    public String getPrice() {
        return null == price ? "": getRateStr(price);
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getProductId() {
        return null == productId ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * A missing state counts as 1, the value the adapter treats as listed, so an absent field
     * never greys out a row.
     */
    public Integer getShelfState() {
        return null == shelfState ? 1 : shelfState;
    }

    public void setShelfState(Integer shelfState) {
        this.shelfState = shelfState;
    }

    public String getSpec() {
        return null == spec ? "" : spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public String getTitleImg() {
        return null == titleImg ? "" : titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    /**
     * Strings without a dot pass through unchanged. Otherwise a one-digit fraction is padded and a
     * longer one cut: "12.5" becomes "12.50" and "12.345" becomes "12.34", truncated rather than
     * rounded.
     */
    private String getRateStr(String str){
        if(str.indexOf(".")!=-1){
            int i = str.indexOf(".");
            // Strips the integer part and the dot by text replacement, leaving the digits after
            // the first dot.
            String fraction = str.replace(str.substring(0,i+1),"");
            if(fraction.length()<2){
                fraction = fraction +"0";
            }
            str = str.substring(0,i)+"."+fraction.substring(0,2);
        }
        return str;
    }
}
