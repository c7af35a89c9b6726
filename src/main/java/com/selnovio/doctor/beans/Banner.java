/*
 * Four public strings for a picture, its id, a link and a title; Serializable.
 */
package com.selnovio.doctor.beans;

import java.io.Serializable;

/**
 * 启动页广告
 */

public class Banner implements Serializable{

    public String pictureUrl;
    public String pictureId;
    public String link;//跳转
    public String title;//标题名称
}
