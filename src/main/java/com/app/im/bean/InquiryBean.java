/*
 * Read-only message body: an int type and a nested DataBean whose one string is read as
 * getData().getContent(); data stays null unless set.
 */
package com.app.im.bean;

/**
 * 问诊消息（msgType -7）的消息体：type 见 IMEnum.InquiryType，data.content 为展示的文字
 */
public class InquiryBean {

    private int type;
    private DataBean data;

    public int getType() {
        return type;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
