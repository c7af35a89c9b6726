/*
 * Response model extending BaseNetRespone with one result: a ResultBean holding totalCount and a
 * list of ItemsBean goods, each with lists of GoodBasePropertyBean and GoodImagesBean. The outer
 * class, ResultBean and GoodBasePropertyBean expose only getters over private fields, so their
 * values can be set only from inside each class or by reflection; ItemsBean and GoodImagesBean
 * also have setters, so code can build or change those. Nothing here validates or copies values.
 */
package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

import java.util.List;

public class GoodsHospitalOutBean extends BaseNetRespone {
  /**
   * Stays null until filled, and getResult then returns null, so callers should check it before
   * reading totalCount or items.
   */
  private ResultBean result;

  public ResultBean getResult() {
    return result;
  }

  public static class ResultBean {
    /**
     * A separate value from items.size(); nothing here ties the two, and items is null when none
     * were filled.
     */
    private int totalCount;
    private List<ItemsBean> items;

    /**
     * Returns 0 when the field was never set, since int fields default to zero.
     */
    public int getTotalCount() {
      return totalCount;
    }

    public List<ItemsBean> getItems() {
      return items;
    }

    /**
     * One goods entry; unlike ResultBean it has a setter for each of its fields.
     */
    public static class ItemsBean {
      private String name;
      private String goodsShelves;
      private int goodTypeId;
      private String describe;
      /**
       * price and consultingFee are float while discount is double; mixing them widens the float,
       * so 0.1f becomes 0.10000000149011612, and results should be rounded before display.
       */
      private float price;
      private double discount;
      private float consultingFee;
      private int stock;
      private int state;
      private int saleCount;
      private String expressTpl;
      private int changeGoodsTime;
      private String goodsNo;
      private String content;
      private int order;
      /**
       * The five boolean fields named isX get setters without the prefix (setAvalible) but getters
       * with it doubled (isIsAvalible), so bean introspection sees two property names, avalible
       * and isAvalible, for one field.
       */
      private boolean isAvalible;
      private int checkState;
      private String businessId;
      private String shopName;
      private String reason;
      private String verifyUserid;
      private String verifyTime;
      private String lastModificationTime;
      private String creationTime;
      private String brand;
      private String manufacturer;
      private String spec;
      private String model;
      private boolean isAdd;
      private boolean isCollection;
      private boolean isOwn;
      private int comentsUserCount;
      private int goodComents;
      private boolean isDeleted;
      private String id;
      /**
       * Both lists are null until set; setters and getters pass the same reference, so edits
       * through a returned list change this entry.
       */
      private List<GoodBasePropertyBean> goodBaseProperty;
      private List<GoodImagesBean> goodImages;

      /**
       * Setters assign directly with no checks, so null, negative stock or out-of-range codes are
       * stored as given.
       */
      public void setName(String name) {
        this.name = name;
      }

      public void setGoodsShelves(String goodsShelves) {
        this.goodsShelves = goodsShelves;
      }

      public void setGoodTypeId(int goodTypeId) {
        this.goodTypeId = goodTypeId;
      }

      public void setDescribe(String describe) {
        this.describe = describe;
      }

      public void setPrice(float price) {
        this.price = price;
      }

      public void setDiscount(double discount) {
        this.discount = discount;
      }

      public void setConsultingFee(float consultingFee) {
        this.consultingFee = consultingFee;
      }

      public void setStock(int stock) {
        this.stock = stock;
      }

      public void setState(int state) {
        this.state = state;
      }

      public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
      }

      public void setExpressTpl(String expressTpl) {
        this.expressTpl = expressTpl;
      }

      public void setChangeGoodsTime(int changeGoodsTime) {
        this.changeGoodsTime = changeGoodsTime;
      }
  
      public void setGoodsNo(String goodsNo) {
        this.goodsNo = goodsNo;
      }

      public void setContent(String content) {
        this.content = content;
      }

      public void setOrder(int order) {
        this.order = order;
      }

      /**
       * Writes isAvalible, the field that isIsAvalible reads back.
       */
      public void setAvalible(boolean avalible) {
        isAvalible = avalible;
      }

      public void setCheckState(int checkState) {
        this.checkState = checkState;
      }

      public void setBusinessId(String businessId) {
        this.businessId = businessId;
      }

      public void setShopName(String shopName) {
        this.shopName = shopName;
      }

      public void setReason(String reason) {
        this.reason = reason;
      }

      public void setVerifyUserid(String verifyUserid) {
        this.verifyUserid = verifyUserid;
      }

      public void setVerifyTime(String verifyTime) {
        this.verifyTime = verifyTime;
      }

      public void setLastModificationTime(String lastModificationTime) {
        this.lastModificationTime = lastModificationTime;
      }

      public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
      }

      public void setBrand(String brand) {
        this.brand = brand;
      }

      public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
      }

      public void setSpec(String spec) {
        this.spec = spec;
      }

      public void setModel(String model) {
        this.model = model;
      }

      public void setCollection(boolean collection) {
        isCollection = collection;
      }

      public void setOwn(boolean own) {
        isOwn = own;
      }

      public void setComentsUserCount(int comentsUserCount) {
        this.comentsUserCount = comentsUserCount;
      }

      public void setGoodComents(int goodComents) {
        this.goodComents = goodComents;
      }

      public void setDeleted(boolean deleted) {
        isDeleted = deleted;
      }

      public void setId(String id) {
        this.id = id;
      }

      public void setGoodBaseProperty(List<GoodBasePropertyBean> goodBaseProperty) {
        this.goodBaseProperty = goodBaseProperty;
      }

      public void setGoodImages(List<GoodImagesBean> goodImages) {
        this.goodImages = goodImages;
      }

      public void setAdd(boolean add) {
        isAdd = add;
      }

      public String getName() {
        return name;
      }

      public String getGoodsShelves() {
        return goodsShelves;
      }

      public int getGoodTypeId() {
        return goodTypeId;
      }

      public String getDescribe() {
        return describe;
      }

      public float getPrice() {
        return price;
      }

      public double getDiscount() {
        return discount;
      }

      public float getConsultingFee() {
        return consultingFee;
      }

      public int getStock() {
        return stock;
      }

      public int getState() {
        return state;
      }

      public int getSaleCount() {
        return saleCount;
      }

      public String getExpressTpl() {
        return expressTpl;
      }

      public int getChangeGoodsTime() {
        return changeGoodsTime;
      }

      public String getGoodsNo() {
        return goodsNo;
      }

      public String getContent() {
        return content;
      }

      public int getOrder() {
        return order;
      }

      /**
       * Reads the field written by setAvalible; the same doubled-prefix pairing holds for isIsAdd,
       * isIsCollection, isIsOwn and isIsDeleted.
       */
      public boolean isIsAvalible() {
        return isAvalible;
      }

      public int getCheckState() {
        return checkState;
      }

      public String getBusinessId() {
        return businessId;
      }

      public String getShopName() {
        return shopName;
      }

      public String getReason() {
        return reason;
      }

      public String getVerifyUserid() {
        return verifyUserid;
      }

      public String getVerifyTime() {
        return verifyTime;
      }

      public String getLastModificationTime() {
        return lastModificationTime;
      }

      public String getCreationTime() {
        return creationTime;
      }

      public String getBrand() {
        return brand;
      }

      public String getManufacturer() {
        return manufacturer;
      }

      public String getSpec() {
        return spec;
      }

      public String getModel() {
        return model;
      }

      public boolean isIsAdd() {
        return isAdd;
      }

      public boolean isIsCollection() {
        return isCollection;
      }

      public boolean isIsOwn() {
        return isOwn;
      }

      public int getComentsUserCount() {
        return comentsUserCount;
      }

      public int getGoodComents() {
        return goodComents;
      }

      public boolean isIsDeleted() {
        return isDeleted;
      }

      public String getId() {
        return id;
      }

      /**
       * Returns the stored list itself, which may be null; callers that iterate must check first.
       */
      public List<GoodBasePropertyBean> getGoodBaseProperty() {
        return goodBaseProperty;
      }

      public List<GoodImagesBean> getGoodImages() {
        return goodImages;
      }

      /**
       * Image URL with a mainPic flag; nothing here keeps that flag unique or present across a
       * goodImages list.
       */
      public static class GoodImagesBean {
        private String imgUrl;
        private boolean mainPic;

        public void setImgUrl(String imgUrl) {
          this.imgUrl = imgUrl;
        }

        public void setMainPic(boolean mainPic) {
          this.mainPic = mainPic;
        }

        public String getImgUrl() {
          return imgUrl;
        }

        public boolean isMainPic() {
          return mainPic;
        }
      }

      /**
       * Read-only over private fields, like ResultBean, so values arrive only through reflection.
       */
      public static class GoodBasePropertyBean {
        private String goodPropertyNameId;
        /**
         * Typed Object, so the runtime type is whatever was assigned; callers must test with
         * instanceof before casting, or a ClassCastException follows.
         */
        private Object goodPropertyValueId;
        /**
         * Same Object typing as goodPropertyValueId; the two are stored independently and nothing
         * here keeps them consistent.
         */
        private Object goodPropertyValueIdJson;
        private String goodPropertyName;
        private String goodPropertyValue;
        private String goodListId;
        private String id;

        public String getGoodPropertyNameId() {
          return goodPropertyNameId;
        }

        public Object getGoodPropertyValueId() {
          return goodPropertyValueId;
        }

        public Object getGoodPropertyValueIdJson() {
          return goodPropertyValueIdJson;
        }

        public String getGoodPropertyName() {
          return goodPropertyName;
        }

        public String getGoodPropertyValue() {
          return goodPropertyValue;
        }

        public String getGoodListId() {
          return goodListId;
        }

        /**
         * Entry id, distinct from goodListId and goodPropertyNameId; no method here compares or
         * links them.
         */
        public String getId() {
          return id;
        }
      }
    }
  }
}
