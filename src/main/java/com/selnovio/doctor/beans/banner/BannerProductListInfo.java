/*
 * Wraps the list of BannerItem entries for goods reached from a banner; unlike the sibling
 * wrappers, it does not extend NewResponeBean.
 */
package com.selnovio.doctor.beans.banner;

import com.selnovio.doctor.activity.banner.adapter.BannerItem;

import java.util.List;

/**
 * @ClassName: BannerProductListInfo
 * @Description: 商品轮播跳转实体
 */
public class BannerProductListInfo {


    private List<BannerItem> result;


    public List<BannerItem> getResult() {
        return result;
    }

    public void setResult(List<BannerItem> result) {
        this.result = result;
    }
}
