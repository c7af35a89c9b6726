/*
 * Response type extending NewResponeBean whose result field carries a list of RejectReasonBean
 * entries.
 */
package com.app.im.db.model.reception;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

public class RejectReasonListBean extends NewResponeBean {

    /**
     * 拒绝理由列表
     */
    private List<RejectReasonBean> result;

    public List<RejectReasonBean> getResult() {
        return result;
    }

    public void setResult(List<RejectReasonBean> result) {
        this.result = result;
    }
}
