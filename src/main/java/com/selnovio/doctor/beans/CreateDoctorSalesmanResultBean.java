/*
 * Holds a result string and an int code, both public and unchecked.
 */
package com.selnovio.doctor.beans;

public class CreateDoctorSalesmanResultBean {
  
  public String result;
  public int code;
}
