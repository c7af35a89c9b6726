package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 评价列表
 */

public class Appraise implements Serializable {

  /**
   * totalCount is the server's total, which can exceed items.size() when results are paged.
   */
  public int totalCount;
  public List<Item> items;

  /**
   * Serializable, so an Appraise with a non-null items list can be serialized.
   */
  public static class Item implements Serializable {
    public String id;
    public String goodId;
    public String orderId;
    public String orderNo;
    public String userId;
    public String userName;
    public String content;
    public int evaluate;
    public String parentId;
    public String creationTime;
    public boolean isAppend;
    public boolean isAnswer;
    public String userHeadImgUrl;

  }
}
