/*
 * Serializable paged list: totalCount plus items, where each ItemsBean holds order-level state,
 * the statements and xiaomeng flags and a goodList of GoodListBean lines. DoneProfile.getStateStr
 * reads orderState and statements from an ItemsBean and state from one of its GoodListBean entries
 * to choose an account label.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

public class Done implements Serializable {
  
  /**
   * A separate value from items.size(); nothing here keeps them equal, and items stays null when
   * absent.
   */
  public int totalCount;
  public List<ItemsBean> items;
  
  public static class ItemsBean implements Serializable {
  
    public int orderState;
    public String createTime;
    public String userName;
    public boolean statements;
    public boolean xiaomeng;
    public List<GoodListBean> goodList;
  
  
    
    public static class GoodListBean implements Serializable {
  
      public String id;
      public int count;
      public String orderId;
      public String creationTime;
      public int creatorUserId;
      public String lastModificationTime;
      public int lastModifierUserId;
      public String deletionTime;
      public int deleterUserId;
      public boolean isDeleted;
      /**
       * Money fields are double, so adding 0.1 and 0.2 gives 0.30000000000000004; round before
       * display.
       */
      public double addPrice;
      public double addRate;
      public double discount;
      public String goodsNo;
      public String goodsShelves;
      public String expressTpl;
      public String businessId;
      public String goodId;
      public String goodsName;
      public double price;
      public int consultingFee;
      public String shopName;
      public int state;
      public String returnTime;
      public int returnCount;
      public String orderNo;
      public String brand;
      public String spec;
      public String model;
      public String manufacturer;
      public String pic;
      public int sort;
      public double returnAmount;
      public int goodTypeId;
      public int stock;
      public int saleCount;
      public String describe;
      public int changeGoodsTime;
    }
  }
}
