package com.selnovio.doctor.beans;

import java.io.Serializable;

/**
 * 地区
 */
public class Area implements Serializable{
  /**
   * Display color fields and isClick are UI state, not server data.
   */
  public String name;//省、市（市、区）
  public int parentId;//省的父ID   市、区的父ID（省的ID ）
  public String fullName; //代表省，市，区
  public String code; //选择了哪些地区的ID 拼 逗号（,）
  public int level;//等于1代表选中省 ，等于2代表选中市（市、县），等于3代表选中市（县、区）
  public int preBgColor;
  public int norBgColor;
  public int preTxtColor;
  public int norTxtColor;
  public boolean isClick;
}
