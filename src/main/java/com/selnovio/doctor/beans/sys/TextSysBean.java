/*
 * Represents a system message whose payload is a DataBean holding a single Content string, with
 * the message Type inherited from BaseSysBean.
 */
package com.selnovio.doctor.beans.sys;

public class TextSysBean extends BaseSysBean {

    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean Data) {
        this.Data = Data;
    }

    public static class DataBean {

        private String Content;

        public String getContent() {
            return Content;
        }

        public void setContent(String content) {
            this.Content = content;
        }
    }
}
