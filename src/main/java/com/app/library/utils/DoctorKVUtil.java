/*
 * Static accessors over the default MMKV store for a header token, phone, member id, a first-run
 * flag and a no-reminder timestamp. Each setter and getter pair shares one private key, so
 * renaming a key strands values saved under the old one. String getters fall back to an empty
 * string and the flag falls back to false. isLessThan24Hours reads the timestamp that
 * setNoTipsTime writes.
 */
package com.app.library.utils;

import com.tencent.mmkv.MMKV;

/**
 * @desc: 业务层
 */
public class DoctorKVUtil {


  private static final String MMKV_TOKEN="mmkv_token";
  private static final String MMKV_PHONE="mmkv_phone";
  private static final String MMKV_MEMBERID="mmkv_memberId";
  private static final String MMKV_INIT_LUCKY="mmkv_init_lucky";
  private static final String MMKV_24_NO_TIPS_TIME="mmkv_24_no_tips_time";

  public static void setHeadToken(String headToken){
    MMKV.defaultMMKV().encode(MMKV_TOKEN,headToken);
  }
  public static String getHeadToken(){
    return MMKV.defaultMMKV().decodeString(MMKV_TOKEN,"");
  }


  public  static  void setPhone(String phone){
    MMKV.defaultMMKV().encode(MMKV_PHONE,phone);
  }
  public  static String getPhone(){
    return MMKV.defaultMMKV().decodeString(MMKV_PHONE,"");
  }

  public static void setMemberId(String memberId){
    MMKV.defaultMMKV().encode(MMKV_MEMBERID,memberId);
  }
  public static String getMemberId(){
    return MMKV.defaultMMKV().decodeString(MMKV_MEMBERID,"");
  }

  /**
   * 是否第一次运行
   */
  public static Boolean getInitLucky(){
    return MMKV.defaultMMKV().decodeBool(MMKV_INIT_LUCKY,false);
  }
  public static Boolean setInitLucky(Boolean lucky){
    // Returns the boolean result of MMKV's encode call.
    return MMKV.defaultMMKV().encode(MMKV_INIT_LUCKY,lucky);
  }

  /**
   * 请求不再提示时间
   */
  public static void setNoTipsTime(long time){
    MMKV.defaultMMKV().encode(MMKV_24_NO_TIPS_TIME,time);
  }
  /**
   * 获取不再提示时间
   */
  public static Long getNoTipsTime(){
    return MMKV.defaultMMKV().decodeLong(MMKV_24_NO_TIPS_TIME);
  }

  /**
   * 距上次时间是否小于24小时
   */
  public static Boolean isLessThan24Hours(){
    Long lastTime = MMKV.defaultMMKV().decodeLong(MMKV_24_NO_TIPS_TIME);
    // An unset or non-positive timestamp yields false.
    if(lastTime<=0){
      return false;
    }
    Long nowTime=System.currentTimeMillis();
    // Integer division floors to whole hours: 23 h 59 min gives 23 and true, while exactly 24 h
    // gives 24 and false.
    Long hours=(nowTime-lastTime)/ConstUtil.HOUR;
    if(hours<24){
      return true;
    }else{
      return false;
    }
  }
}
