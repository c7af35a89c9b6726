/*
 * Upload response whose nested ResultBean holds the media id and download URL; getResult returns
 * null when the JSON has no result object.
 */
package com.app.im.bean;

import com.app.mylibrary.NewResponeBean;

/**
 * 聊天媒体文件上传的结果：资源id与下载地址
 */
public class ImMediaBean extends NewResponeBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String mediaId;
        private String fileDownloadUrl;

        public String getMediaId() {
            return mediaId;
        }

        public String getFileDownloadUrl() {
            return fileDownloadUrl;
        }
    }
}
