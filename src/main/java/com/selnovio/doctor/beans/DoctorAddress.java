/*
 * Serializable holder for a name, an int area id with its name, a phone and an address.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

/**
 * 医生注册地址
 */
public class DoctorAddress implements Serializable{
  public String docName;
  public int areaId;
  public String areaName;
  public String phone;
  public String address;
}
