/*
 * Wraps the shared ImagePicker to open the image grid for single, cropped or multiple selection,
 * to preview images, to compress them with Luban and to write a Bitmap to a cache file. One lazily
 * built instance configures the picker once with defaults. Each launch method then overrides
 * camera, crop, limit and multi-mode on that picker before starting ImageGridActivity with
 * REQUEST_CODE_SELECT, so results return to the calling Activity's onActivityResult. defSelImages
 * is sent as the preselected list, and curSelImages is what the one-list watchImage previews.
 */
package com.app.library.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.app.imagepicker.ImagePicker;
import com.app.imagepicker.loader.GlideImageLoader;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.view.ImageGridActivity;
import com.app.imagepicker.view.ImagePreviewWatchActivity;
import com.app.imagepicker.widget.CropImageView;
import com.app.library.glide.path.CachePath;
import com.app.luban.Luban;
import com.app.luban.OnCompressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ImagePickerUtil {

    /** 请求码，去选择图片 */
    public static final int REQUEST_CODE_SELECT = 1001;

    /** 请求码，去预览图片 */
    public static final int REQUEST_CODE_PREVIEW = 1002;

    /**
     * Default selection limit; selectSingleImage also derives its limit from it.
     */
    public static final int MAX_IMG_COUNT = 1;

    /** 已选定的图片 */
    public ArrayList<ImageItem> defSelImages = new ArrayList<>();

    /** 当前已选定的图片 */
    public ArrayList<ImageItem> curSelImages = new ArrayList<>();

    public ImagePicker mImagePicker;

    /**
     * Holder idiom: the instance is built when getInstance first touches InstanceHolder, and class
     * initialization guarantees this happens once.
     */
    private static class InstanceHolder {
        private static final ImagePickerUtil instance = new ImagePickerUtil();
    }

    public static ImagePickerUtil getInstance(){
        return InstanceHolder.instance;
    }

    private ImagePickerUtil() {
        // Defaults are applied here only once. Later launch calls change some of them, and those
        // changes stay on the picker for whichever caller comes next.
        initImagePicker();
    }

    private void initImagePicker() {
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());
        mImagePicker.setShowCamera(false);//显示拍照按钮
        mImagePicker.setCrop(false);//允许裁剪（单选才有效）
        mImagePicker.setSaveRectangle(true);//是否按矩形区域保存
        mImagePicker.setSelectLimit(MAX_IMG_COUNT);//选中数量限制
        mImagePicker.setStyle(CropImageView.Style.RECTANGLE);//裁剪框的形状
        mImagePicker.setFocusWidth(800);//裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        mImagePicker.setFocusHeight(800);//裁剪框的高度。单位像素（圆形自动取宽高最小值）
        mImagePicker.setOutPutX(1000);//保存文件的宽度。单位像素
        mImagePicker.setOutPutY(1000);//保存文件的高度。单位像素
    }

    /** 进入图片选择、裁剪界面 */
    public void cropImage(Activity activity, boolean showCamera) {
        mImagePicker.setShowCamera(showCamera);//显示拍照按钮
        // Every launch method sets crop explicitly, so the true set here does not carry over into
        // them.
        mImagePicker.setCrop(true);//允许裁剪（单选才有效）
        ImagePicker.getInstance().setSelectLimit(1);
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defSelImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /** 进入选择图片的界面（不裁剪） */
    public void selectSingleImage(Activity activity, boolean showCamera) {
        mImagePicker.setShowCamera(showCamera);//显示拍照按钮
        mImagePicker.setCrop(false);//允许裁剪（单选才有效）
        curSelImages = new ArrayList<>();
        // curSelImages was just emptied, so the limit is MAX_IMG_COUNT − 0 = 1.
        ImagePicker.getInstance().setSelectLimit(MAX_IMG_COUNT - curSelImages.size());
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defSelImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 进入选择多图的界面（不显示拍照、不裁剪）
     * @param activity
     * @param maxCount
     */
    public void selectMultiImage(Activity activity, int maxCount) {
        mImagePicker.setShowCamera(false);//显示拍照按钮
        mImagePicker.setCrop(false);//允许裁剪（单选才有效）
        curSelImages = new ArrayList<>();
        // The list is empty at this point, so the limit equals maxCount; for example, 9 allows
        // nine images.
        mImagePicker.setSelectLimit(maxCount - curSelImages.size());
        mImagePicker.setMultiMode(true);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defSelImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 进入选择多图的界面（显示拍照、不裁剪）
     * @param activity
     * @param selectedImages 默认选中的图片
     * @param maxCount 最大选中数量
     */
    public void selectMultiImageAndShowCamera(Activity activity, ArrayList<ImageItem> selectedImages, int maxCount) {
        mImagePicker.setShowCamera(true);//显示拍照按钮
        mImagePicker.setCrop(false);//允许裁剪（单选才有效）

        ArrayList<ImageItem> defImageItems = selectedImages;
        // A null selection becomes an empty list, so the grid always gets a list. Unlike the other
        // launchers, this one leaves defSelImages and curSelImages untouched.
        if (defImageItems == null){
            defImageItems = new ArrayList<>();
        }
        // The limit is maxCount itself and is not reduced by the preselected count.
        mImagePicker.setSelectLimit(maxCount);
        mImagePicker.setMultiMode(true);

        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defImageItems);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /** 查看图片 */
    public void watchImage(Context ctx, int position) {
        // Only a non-null empty list shows the toast and stops here. Otherwise the preview opens
        // at position within curSelImages.
        if (curSelImages != null && curSelImages.size() == 0) {
            Toast.makeText(ctx, "无图片资源", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, ImagePreviewWatchActivity.class);
        intent.putExtra("extra_image_items", curSelImages);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        ctx.startActivity(intent);
    }

    /** 查看图片 */
    public void watchImage(Context ctx, ArrayList<ImageItem> curSelImages, int position) {
        // Same as the other overload, but the parameter shadows the field, so the caller's list is
        // previewed and curSelImages is left unchanged.
        if (curSelImages != null && curSelImages.size() == 0) {
            Toast.makeText(ctx, "无图片资源", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(ctx, ImagePreviewWatchActivity.class);
        intent.putExtra("extra_image_items", curSelImages);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        ctx.startActivity(intent);
    }

    /**
     * 压缩图片
     * @param ctx
     * @param imageItem
     * @param listener
     */
    public void compressImage(Context ctx, ImageItem imageItem, OnCompressListener listener){
        // Compression runs through Luban and reports via listener. Output files go to the image
        // cache directory, and the 500 threshold given to ignoreBy decides which inputs are
        // skipped.
        String imageCachePath = CachePath.getInstance().getImageCachePath();
        Luban.with(ctx)
                .load(imageItem.path)                                   // 传入要压缩的图片
                .ignoreBy(500)                                  // 忽略不压缩图片的大小
                .setTargetDir(imageCachePath)                        // 设置压缩后文件存储位置
                .setCompressListener(listener)
                .launch();
    }

    /** 将图片转为文件 */
    public File bitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality-100 JPEG bytes are built in memory first, then written out in one call.
        bitmap.compress(Bitmap.CompressFormat.JPEG , 100, byteArrayOutputStream);

        // The file is named by the current millisecond inside the image cache directory.
        String fileName = System.currentTimeMillis() + ".png";
        File file = new File(CachePath.getInstance().getImageCachePath(), fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(byteArrayOutputStream.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The bitmap is recycled whatever the outcome, so callers must not draw or reuse it
            // after this returns.
            if (!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        // The File is returned even when writing threw, so it may not exist or may be incomplete.
        return file;
    }
}
