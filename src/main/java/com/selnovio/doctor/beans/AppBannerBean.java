package com.selnovio.doctor.beans;

import com.app.http.model.BaseNetRespone;

/**
 * 首页横幅（bannerManages/GetAppBanners）
 */
public class AppBannerBean extends BaseNetRespone {
}
