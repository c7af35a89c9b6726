/*
 * Turns an order and one of its goods into an account status label via getStateStr, and holds
 * display fields for one done line; the three label constants are its only possible results.
 */
package com.selnovio.doctor.beans;

import com.selnovio.doctor.enums.GoodsEnum;
import com.selnovio.doctor.enums.OrderTypeEnum;

public class DoneProfile {
  public static final String ALREADY_ACCOUNT = "已入账";
  public static final String WAITING_ACCOUNT = "待入账";
  public static final String ALREADY_CANCEL = "已经取消";
  public String creationTime;
  public String orderState;
  public String shopName;
  public String totalPrice;
  public String goodsName;
  public String brand;
  public String spec;
  public int count;
  public double price;
  public String totalFee;
  public boolean isShowDropDown;
  
  /**
   * 根据订单和商品的状态返回入账状态
   */
  public static String getStateStr(Done.ItemsBean item, Done.ItemsBean.GoodListBean good) {
    // Goods return is checked before the order, so a returned good gets ALREADY_CANCEL even inside
    // a successful order; both arguments must be non-null or field reads throw.
    if (isGoodsCancel(good.state)) {
      return ALREADY_CANCEL;
    }
    
    if (isOrderCancel(item.orderState)) {
      return ALREADY_CANCEL;
    }
    
    // Both conditions are needed: a TRANSACT_SUCCESS order with statements false falls through to
    // WAITING_ACCOUNT.
    if (item.orderState == OrderTypeEnum.TRANSACT_SUCCESS.getCode() && item.statements) {
      return ALREADY_ACCOUNT;
    }
    
    return WAITING_ACCOUNT;
  }
  
  private static boolean isOrderCancel(int status) {
    return status == OrderTypeEnum.TRANSACT_CANCEL.getCode();
  }
  
  private static boolean isGoodsCancel(int state) {
    return state == GoodsEnum.ALREADYRETURNGOOD.getCode();
  }
}
