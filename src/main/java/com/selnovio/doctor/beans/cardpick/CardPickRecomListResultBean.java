/*
 * Paged response whose result.rows holds the card-pick prescription configurations. No total is
 * exposed, so the end of the data can only be judged from the size of each page.
 */
package com.selnovio.doctor.beans.cardpick;

import com.app.mylibrary.NewResponeBean;

import java.util.List;

/**
 * 就诊卡处方配置分页（machine/doc/recom/listShortcutRecom）
 */
public class CardPickRecomListResultBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private List<CardPickRecomBean> rows;

        public List<CardPickRecomBean> getRows() {
            return rows;
        }
    }
}
