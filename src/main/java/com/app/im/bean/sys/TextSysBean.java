/*
 * Text message bean that adds a nested DataBean to the inherited type code.
 */
package com.app.im.bean.sys;

/**
 * 文本消息
 */
public class TextSysBean extends BaseSysBean {
    private DataBean Data;

    public DataBean getData() {
        return Data;
    }

    public void setData(DataBean data) {
        Data = data;
    }

    public static class DataBean {
        /**
         * Carries the message text; it is null until setContent is called.
         */
        private String Content;

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }
    }
}
