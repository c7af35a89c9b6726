/*
 * Wraps the shared ImagePicker so screens can open the image grid for single, multiple or cropped
 * selection, preview picked images, and compress or save images to the image cache. The
 * constructor applies defaults once. Each select method then overrides camera, crop, limit and
 * mode on that same picker and starts ImageGridActivity with REQUEST_CODE_SELECT, so settings from
 * one call persist until a later call overwrites them. Results return to the calling Activity's
 * onActivityResult; this class only launches the screens. curSelImages is reset by the single and
 * multi select methods and is the list the first watchImage overload previews.
 */
package com.app.im.utils;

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

    /**
     * Sent as the IMAGES extra by cropImage, selectSingleImage and selectMultiImage; callers may
     * fill this public list before calling them.
     */
    public ArrayList<ImageItem> defSelImages = new ArrayList<>();
    public ArrayList<ImageItem> curSelImages = new ArrayList<>();

    public ImagePicker mImagePicker;

    /**
     * Every select method starts the grid with REQUEST_CODE_SELECT, so the caller's
     * onActivityResult should match on it.
     */
    public static final int REQUEST_CODE_SELECT = 1001;
    public static final int REQUEST_CODE_PREVIEW = 1002;
    /**
     * Selection limit for single and cropped picks.
     */
    public static final int MAX_IMG_COUNT = 1;

    /**
     * The JVM creates the instance on the first getInstance call, and class initialization runs
     * only once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final ImagePickerUtil instance = new ImagePickerUtil();
    }

    public static ImagePickerUtil getInstance() {
        return InstanceHolder.instance;
    }


    private ImagePickerUtil() {
        initImagePicker();
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker() {
        mImagePicker = ImagePicker.getInstance();
        mImagePicker.setImageLoader(new GlideImageLoader());
        // Defaults are no camera tile, no crop and a limit of one image; each select method
        // overwrites some of these on the shared picker.
        mImagePicker.setShowCamera(false);
        mImagePicker.setCrop(false);
        mImagePicker.setSaveRectangle(true);
        mImagePicker.setSelectLimit(MAX_IMG_COUNT);
        mImagePicker.setStyle(CropImageView.Style.RECTANGLE);
        mImagePicker.setFocusWidth(800);
        mImagePicker.setFocusHeight(800);
        mImagePicker.setOutPutX(1000);
        mImagePicker.setOutPutY(1000);
    }


    public void cropImage(Activity activity, boolean showCamera) {
        mImagePicker.setShowCamera(showCamera);
        // Crop stays on for the shared picker after this call until selectSingleImage or a
        // multi-select method turns it off.
        mImagePicker.setCrop(true);
        ImagePicker.getInstance().setSelectLimit(MAX_IMG_COUNT);
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defSelImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 选择单张图片
     */
    public void selectSingleImage(Activity activity, boolean showCamera) {
        mImagePicker.setShowCamera(showCamera);
        mImagePicker.setCrop(false);
        curSelImages = new ArrayList<>();
        // curSelImages was just emptied, so the limit is MAX_IMG_COUNT minus 0, which is 1.
        ImagePicker.getInstance().setSelectLimit(MAX_IMG_COUNT - curSelImages.size());
        ImagePicker.getInstance().setMultiMode(false);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defSelImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 选择多张图片
     */
    public void selectMultiImage(Activity activity, int maxSelNum) {
        mImagePicker.setShowCamera(false);
        mImagePicker.setCrop(false);
        curSelImages = new ArrayList<>();
        // curSelImages was just emptied, so the limit equals maxSelNum; for example, maxSelNum 9
        // allows 9 picks.
        ImagePicker.getInstance().setSelectLimit(maxSelNum - curSelImages.size());
        ImagePicker.getInstance().setMultiMode(true);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", defSelImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 显示选择按钮（选择已显示的）
     */
    public void selectMultiImageAndShowCamera(Activity activity, ArrayList<ImageItem> selImages, int maxSelNum) {
        mImagePicker.setShowCamera(true);
        mImagePicker.setCrop(false);
        // A null list is replaced with an empty one, so the IMAGES extra is always a list.
        if (selImages == null) {
            selImages = new ArrayList<>();
        }
        // Unlike selectMultiImage, the limit here is maxSelNum as given.
        ImagePicker.getInstance().setSelectLimit(maxSelNum);
        ImagePicker.getInstance().setMultiMode(true);
        Intent intent = new Intent(activity, ImageGridActivity.class);
        intent.putExtra("IMAGES", selImages);
        activity.startActivityForResult(intent, REQUEST_CODE_SELECT);
    }

    /**
     * 浏览已选图片
     */
    public void watchImage(Context context, int position) {
        // An empty selection shows a toast and launches no preview.
        if (curSelImages != null && curSelImages.size() == 0) {
            Toast.makeText(context, "无图片资源", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ImagePreviewWatchActivity.class);
        // position selects which image in the list the preview opens on.
        intent.putExtra("extra_image_items", curSelImages);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        context.startActivity(intent);
    }

    /**
     * 浏览已选图片
     */
    public void watchImage(Context context, ArrayList<ImageItem> images, int position) {
        // Same as the overload above, but it previews the list passed in instead of curSelImages.
        if (images != null && images.size() == 0) {
            Toast.makeText(context, "无图片资源", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ImagePreviewWatchActivity.class);
        intent.putExtra("extra_image_items", images);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_from_items", true);
        context.startActivity(intent);
    }

    /**
     * 图片压缩
     */
    public void compressImage(Context context, ImageItem imageItem, OnCompressListener listener) {
        // Compressed output goes to the image cache directory, and the result reaches listener
        // rather than the caller.
        String cachePathImage = CachePath.getInstance().getImageCachePath();
        // 启动压缩任务
        Luban.with(context)
                .load(imageItem.path)
                .ignoreBy(100)
                .setTargetDir(cachePathImage)
                .setCompressListener(listener)
                .launch();
    }

    /**
     * Encodes the bitmap at quality 100 into memory and writes it to a file in the image cache
     * named by the current time in milliseconds. The bitmap is then recycled, so the caller must
     * not use it afterwards. Write errors are printed, and the File is returned anyway.
     */
    public File bitmapToFile(Bitmap bitmap){
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        File file = new File(CachePath.getInstance().getImageCachePath(), System.currentTimeMillis() + ".png");
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(outStream.toByteArray());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                fileOutputStream.close();
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
        return file;
    }

}
