/*
 * Holds one third-party login account as public strings; Serializable, and nothing here validates
 * or fills them.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

/**
 * 三方登录账号
 */
public class Account implements Serializable {
    public String id;
    public String unionId;//微信一级ID  唯一
    public String openId;
    public String headImgUrl;
    public String nickName;
    public String token;
    public String userName;
}
