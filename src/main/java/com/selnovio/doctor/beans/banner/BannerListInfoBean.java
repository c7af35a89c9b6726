/*
 * Banner list response: the NewResponeBean base type plus a result list of BannerDetailInfoBean
 * entries, also marked Serializable.
 */
package com.selnovio.doctor.beans.banner;

import com.app.mylibrary.NewResponeBean;

import java.io.Serializable;
import java.util.List;

public class BannerListInfoBean extends NewResponeBean implements Serializable {

   private List<BannerDetailInfoBean> result;

    public List<BannerDetailInfoBean> getResult() {
        return result;
    }

    public void setResult(List<BannerDetailInfoBean> result) {
        this.result = result;
    }
}
