/*
 * Holds the image-picking settings in one shared instance that screens read at the moment they
 * need them, so a change affects the next read rather than past ones. Callers set the loader and
 * options before opening the grid; the grid then chooses single or multi mode, shows the camera
 * cell, enforces the selection limit and decides whether to crop. The crop-related values only
 * matter for a single image returned in single mode: the focus size supplies the crop ratio, while
 * the output size sets the saved bitmap size.
 */
package com.app.imagepicker;

import com.app.imagepicker.loader.GlideImageLoader;
import com.app.imagepicker.widget.CropImageView;

/**
 * 图片选择的设置（单例），ImageGridActivity 按这些设置工作
 */
public class ImagePicker {

    private static ImagePicker mInstance;

    private GlideImageLoader imageLoader;//图片加载器
    private boolean multiMode = true;//多选
    private int selectLimit = 9;//最多选择的张数
    private boolean showCamera = true;//显示拍照
    private boolean crop = true;//单选时裁剪
    private boolean isSaveRectangle = false;//裁剪后按矩形保存
    private CropImageView.Style style = CropImageView.Style.RECTANGLE;//裁剪框的形状
    private int focusWidth = 280;//裁剪框的宽
    private int focusHeight = 280;//裁剪框的高
    private int outPutX = 800;//裁剪保存的宽
    private int outPutY = 800;//裁剪保存的高

    private ImagePicker() {
    }

    /**
     * Created on the first call; later calls return the same object, so a setting changed by one
     * caller is seen by every later reader.
     */
    public static ImagePicker getInstance() {
        if (mInstance == null) {
            synchronized (ImagePicker.class) {
                if (mInstance == null) {
                    mInstance = new ImagePicker();
                }
            }
        }
        return mInstance;
    }

    public GlideImageLoader getImageLoader() {
        return imageLoader;
    }

    /**
     * Until this is called the loader is null, and the grid and preview screens then skip loading
     * images altogether.
     */
    public void setImageLoader(GlideImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public boolean isMultiMode() {
        return multiMode;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public int getSelectLimit() {
        return selectLimit;
    }

    /**
     * Checked only in multi mode: the grid refuses a new pick, or a camera tap, once the selected
     * count reaches this value.
     */
    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isCrop() {
        return crop;
    }

    /**
     * Takes effect only in single mode and only when exactly one image is being returned.
     */
    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public boolean isSaveRectangle() {
        return isSaveRectangle;
    }

    public void setSaveRectangle(boolean isSaveRectangle) {
        this.isSaveRectangle = isSaveRectangle;
    }

    public CropImageView.Style getStyle() {
        return style;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public int getFocusWidth() {
        return focusWidth;
    }

    /**
     * Only the width-to-height ratio of the focus size is used when cropping; e.g. 280x280 gives a
     * ratio of 1, a square.
     */
    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public int getFocusHeight() {
        return focusHeight;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public int getOutPutX() {
        return outPutX;
    }

    /**
     * The output size is both the size of the cropped bitmap and the floor the decoder's sample
     * size keeps the image above.
     */
    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public int getOutPutY() {
        return outPutY;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }
}
