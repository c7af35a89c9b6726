/*
 * Models the response to an identity-picture check. Its payload is a single bound-card entry of
 * the same type used in the card-list response, so it carries that card's identity-card images and
 * check status.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

// 图片身份验证
public class PayIdentifyPicBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        private PayCartListBean.ModelsBean.BindCardListBean bindCardVO;

        public PayCartListBean.ModelsBean.BindCardListBean getBindCardVO() {
            return bindCardVO;
        }

        public void setBindCardVO(PayCartListBean.ModelsBean.BindCardListBean bindCardVO) {
            this.bindCardVO = bindCardVO;
        }


    }
}
