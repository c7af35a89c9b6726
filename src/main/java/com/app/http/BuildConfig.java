package com.app.http;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.app.http";
  public static final String LIBRARY_PACKAGE_NAME = "com.app.http";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String ApiUrl = "https://api.sample-clinic.example/";
  public static final String ApisUrlIM = "https://yxim.sample-clinic.example/";
  public static final String ApisUrlNet = "https://api.sample-clinic.example/";
  public static final String ApisUrlPay = "https://pay.sample-clinic.example/";
  public static final String ApisUrlSearch = "https://gateway.sample-clinic.example/";
  public static final String ApisUrlUser = "https://gateway.sample-clinic.example/";
  public static final String UpLoadFile = "https://jfiles.sample-clinic.example/jFile/upload";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "2.7.0.1";
}
