/*
 * Models the response for one transaction detail: the base response wraps a models object holding
 * a single NegotiationDetailBean under negotiationVO.
 */
package com.selnovio.doctor.beans.pay;

import com.app.mylibrary.BaseResponeBean;

public class PayNegotiationDetailBean extends BaseResponeBean {

    private ModelsBean models;

    public ModelsBean getModels() {
        return models;
    }

    public void setModels(ModelsBean models) {
        this.models = models;
    }

    public static class ModelsBean {

        /**
         * Same element type as the entries in PayNegotiationListBean's list.
         */
        private NegotiationDetailBean negotiationVO;

        public NegotiationDetailBean getNegotiationVO() {
            return negotiationVO;
        }

        public void setNegotiationVO(NegotiationDetailBean negotiationVO) {
            this.negotiationVO = negotiationVO;
        }


    }
}
