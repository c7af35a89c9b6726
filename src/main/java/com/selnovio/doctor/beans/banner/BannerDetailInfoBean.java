/*
 * Data holder for one carousel banner: its identity, image, linked goods list, click count and
 * where a tap leads. The raw forwardType integer is kept as set, and getBannerForwardType turns it
 * into a BannerForwardType on each call.
 */
package com.selnovio.doctor.beans.banner;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: BannerDetailInfoBean
 */
public class BannerDetailInfoBean implements Serializable {

    /**
     * bannerId	轮播广告Id	string
     * bannerName	名称	string
     * bannerImg	banner图	string
     * bannerGoodsVOS	关联的商品id列表（队列排序）	List<BannerGoodsInfoBean>
     * clickCount	点击次数	int
     */
    private String bannerId;
    private String bannerName;
    private String bannerImg;
    private List<BannerGoodsInfoBean> bannerGoodsVOS;
    /**
     * forwardUrl and forwardType are not in the field table above; forwardType is the raw code
     * that getBannerForwardType reads.
     */
    private String forwardUrl;
    private int forwardType;
    private int clickCount;

    public List<BannerGoodsInfoBean> getBannerGoodsVOS() {
        return bannerGoodsVOS;
    }

    public void setBannerGoodsVOS(List<BannerGoodsInfoBean> bannerGoodsVOS) {
        this.bannerGoodsVOS = bannerGoodsVOS;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerName() {
        return bannerName;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getForwardType() {
        return forwardType;
    }

    public void setForwardType(int forwardType) {
        this.forwardType = forwardType;
    }

    /**
     * Maps the stored code through BannerForwardType.getStatusEnum: 1 gives TYPE_URL and 2 gives
     * TYPE_SHOP_GOODS, while 0, an unset field, or an unknown code such as 7 gives TYPE_NOT_SKIP.
     */
    public BannerForwardType getBannerForwardType(){
        return BannerForwardType.getStatusEnum(forwardType);
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }
}
