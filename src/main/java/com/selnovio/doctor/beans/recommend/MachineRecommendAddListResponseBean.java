/*
 * Response to adding recommendations, one entry per machine; the nested ResultBean adds no fields,
 * so each entry has exactly the recommendation-list shape.
 */
package com.selnovio.doctor.beans.recommend;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 添加售货机推荐（machine/doc/recom/addRecom）的返回，每台机器一条推荐
 */
public class MachineRecommendAddListResponseBean extends NewResponeBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * 推荐单：recomId、recomCode、docId 等与推荐详情同构
     */
    public static class ResultBean extends MachineRecommendListBean.ResultBean {
    }
}
