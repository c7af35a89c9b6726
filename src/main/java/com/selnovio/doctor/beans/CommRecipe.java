/*
 * Holds a total count and a list of Bean rows, each with its own DetailsBean list; not
 * Serializable, unlike most beans here.
 */
package com.selnovio.doctor.beans;

import java.util.List;

public class CommRecipe {

  public int total;
  public List<Bean> rows;

  public static class Bean {

    public String rxId;
    public String docId;
    public String disease;
    public String groupName;
    /**
     * Counts and prices here and in DetailsBean are Strings, so callers must parse them before
     * arithmetic and handle non-numeric text.
     */
    public String total;
    public String totalPrice;
    public String groupNameCount;
    public int isPush;//0.未保存 1.已保存
    public List<DetailsBean> details;
    
    public static class DetailsBean {
      public String detailsId;
      public String goodsName;
      public String titleImg;
      public String price;
      public String number; // 显示字段
      public String totalStock; // 最大库存
      public String productId;
      public String useUetail;//使用说明
      public String instructions; //备注
      public int isRx;//1:处方 0:非处方
      public String rxId;
      public String shelfState; //处方状态 0不可售/1可售/2停售
    }
  }
}
