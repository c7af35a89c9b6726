/*
 * ORMLite-mapped, serializable record of the signed-in user: a generated id, token, open and
 * member ids, avatar, nickname, union id, QR code URL, and server and local version names.
 * LoginManager reads it through LoginDao.
 */
package com.app.im.db.model.login;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 登录信息
 *
 */
public class Login implements Serializable {
    //ID号

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * 注册成功后获取的临时token
     */
    @DatabaseField
    public String token;

    /**
     * 会员信息
     */
    @DatabaseField
    public String openId;


    /**
     * memberId
     */
    @DatabaseField
    public String memberId;

    /**
     * 头像
     */
    @DatabaseField
    public String avatar;

    /**
     * 昵称
     */
    @DatabaseField
    public String nickName;

    @DatabaseField
    public String unionId;

    /**
     * 扫码登录二维码
     */
    @DatabaseField
    public String QRUrl;

    /**
     * 服务器版本信息
     */
    @DatabaseField
    public String serverVersionName;

    /**
     * 本地版本信息
     */
    @DatabaseField
    public String localVersionName;
}
