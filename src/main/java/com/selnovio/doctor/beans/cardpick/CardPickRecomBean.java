/*
 * Serializable holder for one recommendation record: creation time, doctor and hospital fields,
 * machine identifiers, recommendation code and id, totals, a user card value, and a list of
 * recommended goods as GoodsVOBean items. Field names follow the keys in the sample below, and
 * every accessor is a plain get or set with no validation. Each GoodsVOBean adds null-to-empty
 * fallbacks for its name and image and a two-decimal price string, so callers can read those three
 * without null checks.
 */
package com.selnovio.doctor.beans.cardpick;

import java.io.Serializable;
import java.util.List;

public class CardPickRecomBean implements Serializable {

    /**
     * createdTime : string
     * docId :
     * hosAddress :
     * hosArea :
     * machineId : string
     * machineSerialNumber : string
     * recomCode : string
     * recomId : string
     * totalAmount : 0
     * totalCount : 0
     * userCard : string
     * goodsVOs : [{"bizGoodsId":"string","goodsName":"string","goodsTitleImg":"string","number":0,"price":0,"recomGoodsId":"string","recomId":"string","shelfState":0,"stockAccount":0}]
     */

    private String createdTime;
    /**
     * docId, hosAddress and hosArea show empty sample values above, but no default is applied
     * here, so they stay null until set.
     */
    private String docId;
    private String hosAddress;
    private String hosArea;
    private String machineId;
    private String machineSerialNumber;
    private String recomCode;
    private String recomId;
    /**
     * This value is stored only through setTotalAmount; this class never derives it or totalCount
     * from goodsVOs.
     */
    private double totalAmount;
    private int totalCount;
    private String userCard;
    /**
     * This field may be null when never set; getGoodsVOs returns the stored list reference itself.
     */
    private List<GoodsVOBean> goodsVOs;

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getHosAddress() {
        return hosAddress;
    }

    public void setHosAddress(String hosAddress) {
        this.hosAddress = hosAddress;
    }

    public String getHosArea() {
        return hosArea;
    }

    public void setHosArea(String hosArea) {
        this.hosArea = hosArea;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getMachineSerialNumber() {
        return machineSerialNumber;
    }

    public void setMachineSerialNumber(String machineSerialNumber) {
        this.machineSerialNumber = machineSerialNumber;
    }

    public String getRecomCode() {
        return recomCode;
    }

    public void setRecomCode(String recomCode) {
        this.recomCode = recomCode;
    }

    public String getRecomId() {
        return recomId;
    }

    public void setRecomId(String recomId) {
        this.recomId = recomId;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    public List<GoodsVOBean> getGoodsVOs() {
        return goodsVOs;
    }

    public void setGoodsVOs(List<GoodsVOBean> goodsVOs) {
        this.goodsVOs = goodsVOs;
    }

    /**
     * One recommended item inside goodsVOs, carrying its own recomId alongside the parent's, plus
     * a business goods id, name, image, number, price, shelf state and stock value.
     */
    public static class GoodsVOBean implements Serializable{
        /**
         * bizGoodsId : string
         * goodsName : string
         * goodsTitleImg : string
         * number : 0
         * price : 0
         * recomGoodsId : string
         * recomId : string
         * shelfState : 0
         * stockAccount : 0
         */

        private String bizGoodsId;
        private String goodsName;
        private String goodsTitleImg;
        private int number;
        private double price;
        private String recomGoodsId;
        private String recomId;
        private int shelfState;
        private int stockAccount;

        public String getBizGoodsId() {
            return bizGoodsId;
        }

        public void setBizGoodsId(String bizGoodsId) {
            this.bizGoodsId = bizGoodsId;
        }

        /**
         * Returns an empty string instead of null, so the caller can use it directly as text; the
         * field itself stays null because the setter stores whatever it receives.
         */
        public String getGoodsName() {
            if(goodsName == null){
                return "";
            }
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        /**
         * Applies the same null-to-empty fallback as getGoodsName to the image value, so an unset
         * value reaches the caller as "" rather than null.
         */
        public String getGoodsTitleImg() {
            if(goodsTitleImg == null){
                return "";
            }
            return goodsTitleImg;
        }

        public void setGoodsTitleImg(String goodsTitleImg) {
            this.goodsTitleImg = goodsTitleImg;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * Returns the raw value; use getPriceStr for the two-decimal display form.
         */
        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
        /**
         * Formats price with two decimals using the default locale: 12.5 becomes "12.50", 3.456
         * rounds to "3.46", and an unset price gives "0.00". Under a locale that uses a comma as
         * the decimal separator, 12.5 becomes "12,50".
         */
        public String getPriceStr(){
            return String.format("%.2f", price);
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

        public void setShelfState(int shelfState) {
            this.shelfState = shelfState;
        }

        public int getStockAccount() {
            return stockAccount;
        }

        public void setStockAccount(int stockAccount) {
            this.stockAccount = stockAccount;
        }
    }
}
