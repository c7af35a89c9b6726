/*
 * Filled by deserialization; result has only a getter.
 */
package com.app.http.media;

import java.io.Serializable;

/**
 * 文件上传接口的返回，result为上传后文件的地址
 */
public class MediaFileBean implements Serializable {

    private String result;

    public String getResult() {
        return result;
    }
}
