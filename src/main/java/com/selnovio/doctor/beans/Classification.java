package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类
 */
public class Classification implements Serializable {
  /**
   * level and parentId are strings, so a root check must compare against "0" or null rather than
   * an int.
   */
  public String cateId;
  public String level;//根目录的 level 为 0 。商品分类只支持一个级别的父子关系
  public String parentId;//根目录的 parentId 为 null。取值范围根目录的 id
  public String parentName;//根目录的名称 rooId 返回null。
  public String cateName;
  public String sn;
  /**
   * subList nests only one level deep because categories allow a single parent-child tier.
   */
  public List<Classification> subList;
  public boolean isClick;
  public int preBgColor;
  public int norBgColor;
  public int preTxtColor;
  public int norTxtColor;
}
