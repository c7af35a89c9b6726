/*
 * Response whose result wraps one string of agreement text; a null result or null content means
 * nothing was returned.
 */
package com.selnovio.doctor.beans.reception;

import com.app.mylibrary.NewResponeBean;

/**
 * 协议文件（clinic/web/agreementFile/getAgreementFile），result.content 为协议 HTML
 */
public class ReceptionProtocolBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
