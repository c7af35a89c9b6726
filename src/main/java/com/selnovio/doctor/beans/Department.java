package com.selnovio.doctor.beans;

import java.io.Serializable;
import java.util.List;

/**
 * 科室
 */
public class Department implements Serializable {
  /**
   * children recurses, allowing a tree of departments of any depth.
   */
  public String id;
  public String name;//科室名称
  public String byName;//科室代码
  public String remark;//科室描述信息
  public int isValid;//是否有效（0. 否 1. 是
  public int sort;//科室排序字段
  public List<Department> children;//子科室
  public boolean isClick;//科室点击颜色
  public int preBgColor;
  public int norBgColor;
  public int preTxtColor;
  public int norTxtColor;
}
