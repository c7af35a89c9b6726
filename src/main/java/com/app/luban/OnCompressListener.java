package com.app.luban;

import java.io.File;

/**
 *
 * 压缩监听者
 */
public interface OnCompressListener {

    /**
     * 准备压缩
     */
    void onStart();

    /**
     * 压缩成功后调用，返回压缩后的图片文件
     *
     * @param file 压缩后的图片
     */
    void onSuccess(File file);

    /**
     * 当压缩过程中出现异常时调用
     */
    void onError(Throwable e);
}
