/*
 * Serializable goods detail holder: scalar fields plus two lists sharing the Img type, goodImages
 * and instructList, and a list of Property.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */

public class GoodsInfo implements Serializable {

  public String oftenId;//常用表Id
  public boolean isOwn;
  public String businessID;
  public double discount;
  public String describe;
  public String id;
  public String name;
  public String brand;
  public String spec;
  /**
   * price is double here, while GoodsHospitalOutBean stores price as float.
   */
  public double price;
  public int consultingFee;
  public int isSelf;
  public int state;
  public int stock;
  public String content;
  public String manufacturer;//剂型
  public String shopName;
  public List<Img> goodImages;//详情图
  public List<Img> instructList;//说明书
  public List<Property> goodPropertyDto;

  public static class Img implements Serializable {
    public String imgUrl;
  }

  /**
   * Same fields as Cabinet.Property but a distinct class, so lists of one cannot be assigned to
   * the other without copying each field.
   */
  public static class Property implements Serializable {
    public String goodListId;
    public String goodPropertyName;
    public String goodPropertyNameId;
    public String goodPropertyValue;
    public String goodPropertyValueId;
    public String id;
    public String sysSign;
    public int displayModel;
    public int propertyCategory;
    public int propertyNameDisplayOrder;
    public int propertyValueDisplayOrder;
  }

}
