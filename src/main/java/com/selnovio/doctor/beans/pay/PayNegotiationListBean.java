/*
 * Models the response for the user's transaction list: the base response wraps a models object
 * holding a list of NegotiationDetailBean entries, the same type the detail response carries
 * singly.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

import java.util.List;

// 查询我的交易列表
public class PayNegotiationListBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        private List<NegotiationDetailBean> negotiationList;

        public List<NegotiationDetailBean> getNegotiationList() {
            return negotiationList;
        }

        public void setNegotiationList(List<NegotiationDetailBean> negotiationList) {
            this.negotiationList = negotiationList;
        }


    }
}
