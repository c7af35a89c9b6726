/*
 * Lets the user pick images from the media store or take a photo, then hands the picks back to the
 * caller. Depending on the TAKE extra it either launches the camera at once or loads all image
 * paths after the storage permission is granted. The grid adapter shows an optional camera cell
 * first and the thumbnails after it; in multi mode taps toggle mSelectedImages, while in single
 * mode a tap returns at once. Every successful path ends in returnImages, which may crop a single
 * image and then finishes with RESULT_CODE_ITEMS. takeImageFile survives recreation through the
 * saved state.
 */
package com.app.imagepicker.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.app.imagepicker.ImagePicker;
import com.app.imagepicker.R;
import com.app.imagepicker.model.ImageItem;
import com.app.imagepicker.utils.ProviderUtil;
import com.app.imagepicker.widget.CropImageView;
import com.app.imagepicker.widget.SuperCheckBox;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * 从手机相册选图（或拍照）。传入：IMAGES 已选的图片，TAKE 为 true 时直接拍照；
 * 选好后以结果码 1004 返回 extra_result_items
 */
public class ImageGridActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Sent as the result code itself rather than RESULT_OK, so callers have to compare against
     * this value.
     */
    public static final int RESULT_CODE_ITEMS = 1004;
    public static final String EXTRA_RESULT_ITEMS = "extra_result_items";
    private static final int REQUEST_PERMISSION_STORAGE = 1;
    private static final int REQUEST_CODE_TAKE = 1001;
    private static final int SPAN_COUNT = 4;

    private ImagePicker imagePicker;
    private final ArrayList<ImageItem> mImageItems = new ArrayList<>();//相册里的全部图片
    /**
     * Starts empty or as a new list copied from the IMAGES extra; multi-mode toggles change only
     * this list.
     */
    private ArrayList<ImageItem> mSelectedImages = new ArrayList<>();//已选的图片
    /**
     * Set just before the camera launches and kept in the saved state, since this activity may be
     * recreated while the camera runs; onActivityResult reads it to locate the photo.
     */
    private File takeImageFile;
    private Button mBtnOk;
    private GridAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            takeImageFile = (File) savedInstanceState.getSerializable("takeImageFile");
        }
        setContentView(R.layout.activity_image_grid);
        imagePicker = ImagePicker.getInstance();
        ArrayList<ImageItem> images = (ArrayList<ImageItem>) getIntent().getSerializableExtra("IMAGES");
        if (images != null) {
            mSelectedImages = new ArrayList<>(images);
        }
        findViewById(R.id.btn_back).setOnClickListener(this);
        mBtnOk = findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(this);
        // The OK button only exists for multi mode; single mode returns straight from a tap.
        mBtnOk.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        mAdapter = new GridAdapter();
        recyclerView.setAdapter(mAdapter);
        refreshOkButton();

        // In camera-only mode the camera is launched only on first creation; after a recreation
        // its result is still on the way, and launching again would open a second camera.
        if (getIntent().getBooleanExtra("TAKE", false)) {
            if (savedInstanceState == null) {
                takePicture();
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("takeImageFile", takeImageFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // An empty results array means the request was interrupted; it is treated like a
            // denial and the grid stays empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 读出媒体库里的图片，最新的在前
     */
    private void loadImages() {
        // Cleared first so a second load, e.g. after a permission grant, does not duplicate
        // entries.
        mImageItems.clear();
        // Fetches only the file path column, skips rows whose size is 0 and puts the newest
        // DATE_ADDED first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.SIZE + ">0", null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file no longer exists are skipped, and index counts kept rows only:
                // skipping the second row gives indexes 0 and 1 to the first and third.
                if (path != null && new File(path).exists()) {
                    ImageItem item = new ImageItem();
                    item.path = path;
                    item.index = mImageItems.size();
                    mImageItems.add(item);
                }
            }
            cursor.close();
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
        } else if (id == R.id.btn_ok) {
            returnImages(mSelectedImages);
        }
    }

    private void refreshOkButton() {
        // Disabled while nothing is selected; with 3 picks and a limit of 9 the label reads
        // 完成(3/9).
        mBtnOk.setEnabled(!mSelectedImages.isEmpty());
        mBtnOk.setText(mSelectedImages.isEmpty() ? "完成" : "完成(" + mSelectedImages.size() + "/" + imagePicker.getSelectLimit() + ")");
    }

    /**
     * The limit applies only to additions, so removing a pick always works even when the count is
     * at the limit.
     */
    private void onImageClicked(ImageItem item) {
        if (!imagePicker.isMultiMode()) {
            ArrayList<ImageItem> list = new ArrayList<>();
            list.add(item);
            returnImages(list);
            return;
        }
        // contains and remove rely on ImageItem.equals, so they match by path regardless of case
        // or index.
        if (mSelectedImages.contains(item)) {
            mSelectedImages.remove(item);
        } else if (mSelectedImages.size() >= imagePicker.getSelectLimit()) {
            Toast.makeText(this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
            // The refused add still rebinds the grid, so each checkbox is redrawn from
            // mSelectedImages and a tick shown by the tap is undone.
            mAdapter.notifyDataSetChanged();
            return;
        } else {
            mSelectedImages.add(item);
        }
        mAdapter.notifyDataSetChanged();
        refreshOkButton();
    }

    /**
     * 拍照，照片存在应用的图片目录，经 FileProvider 交给相机
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // cache directory is used instead.
        File dir = getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getCacheDir();
        }
        takeImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, ProviderUtil.getFileProviderName(this), takeImageFile)
                : Uri.fromFile(takeImageFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write to and read the uri without holding storage
        // permission itself.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // With no camera app, camera-only mode has nothing else to show and closes; the grid mode
        // just stays open.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            finishIfTaking();
            return;
        }
        startActivityForResult(intent, REQUEST_CODE_TAKE);
    }

    private void finishIfTaking() {
        if (getIntent().getBooleanExtra("TAKE", false)) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_TAKE) {
            return;
        }
        // A cancelled capture or a missing file returns no items; camera-only mode then closes
        // with the default cancelled result.
        if (resultCode == RESULT_OK && takeImageFile != null && takeImageFile.exists()) {
            ImageItem item = new ImageItem();
            item.path = takeImageFile.getAbsolutePath();
            ArrayList<ImageItem> list = new ArrayList<>();
            // From the grid in multi mode the photo is added after the current picks, e.g. 2 picks
            // plus the photo returns 3; camera-only mode returns just the photo.
            if (imagePicker.isMultiMode() && !getIntent().getBooleanExtra("TAKE", false)) {
                list.addAll(mSelectedImages);
            }
            list.add(item);
            returnImages(list);
        } else {
            finishIfTaking();
        }
    }

    private void returnImages(ArrayList<ImageItem> images) {
        // When cropping fails crop returns null and the uncropped list is returned unchanged.
        if (imagePicker.isCrop() && !imagePicker.isMultiMode() && images.size() == 1) {
            ImageItem cropped = crop(images.get(0));
            if (cropped != null) {
                images = new ArrayList<>();
                images.add(cropped);
            }
        }
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RESULT_ITEMS, images);
        setResult(RESULT_CODE_ITEMS, intent);
        finish();
    }

    /**
     * 按裁剪框的宽高比取图片中间的部分，缩放成输出的大小存到缓存目录；圆形且不按矩形保存时存成圆形PNG
     */
    private ImageItem crop(ImageItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only the size is read, so the dimensions are known without
        // loading the pixels.
        BitmapFactory.decodeFile(item.path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while both halved sides stay at or above the output size:
        // 4000x3000 with 800x800 output stops at 2, since 4000/4 is 1000 but 3000/4 is 750.
        while (options.outWidth / (options.inSampleSize * 2) >= imagePicker.getOutPutX()
                && options.outHeight / (options.inSampleSize * 2) >= imagePicker.getOutPutY()) {
            options.inSampleSize *= 2;
        }
        Bitmap source = BitmapFactory.decodeFile(item.path, options);
        if (source == null) {
            return null;
        }
        // Takes the widest centred box with the focus ratio: 2000x1500 at ratio 1 first gives
        // cropHeight 2000, too tall, so both sides become 1500, with left 250 and top 0.
        float ratio = (float) imagePicker.getFocusWidth() / imagePicker.getFocusHeight();
        int width = source.getWidth();
        int height = source.getHeight();
        int cropWidth = width;
        int cropHeight = Math.round(width / ratio);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = Math.round(height * ratio);
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        boolean circle = imagePicker.getStyle() == CropImageView.Style.CIRCLE && !imagePicker.isSaveRectangle();
        Bitmap output = Bitmap.createBitmap(imagePicker.getOutPutX(), imagePicker.getOutPutY(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect dst = new Rect(0, 0, output.getWidth(), output.getHeight());
        // The oval is drawn first and SRC_IN keeps the image only where the oval is; the corners
        // stay transparent, which is why circles are saved as PNG, a format that keeps alpha.
        if (circle) {
            canvas.drawOval(new android.graphics.RectF(dst), paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        // The crop box is scaled into the whole output, e.g. 1500x1500 onto 800x800.
        canvas.drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight), dst, paint);
        source.recycle();
        // The timestamp in the name keeps each crop in its own file instead of overwriting the
        // previous one.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + (circle ? ".png" : ".jpg"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            output.compress(circle ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success and the failure path, freeing the output bitmap either way.
            output.recycle();
        }
        // Only the path is set; index keeps its default of 0.
        ImageItem cropped = new ImageItem();
        cropped.path = file.getAbsolutePath();
        return cropped;
    }

    /**
     * 图片网格，显示拍照时第一格为拍照
     */
    private class GridAdapter extends RecyclerView.Adapter<GridAdapter.Holder> {

        /**
         * The offset between adapter positions and mImageItems: 1 with the camera cell shown, 0
         * without.
         */
        private int cameraCount() {
            return imagePicker.isShowCamera() ? 1 : 0;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_grid, parent, false);
            // Makes cells square at a quarter of the grid's width; when the grid is not measured
            // yet the width is 0 and the layout's own height is kept.
            int size = parent.getMeasuredWidth() / SPAN_COUNT;
            if (size > 0) {
                view.getLayoutParams().height = size;
            }
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (position < cameraCount()) {
                holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER);
                holder.ivThumb.setImageResource(android.R.drawable.ic_menu_camera);
                holder.cbCheck.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In multi mode a photo would become one more pick, so the limit is
                        // checked before the camera opens.
                        if (imagePicker.isMultiMode() && mSelectedImages.size() >= imagePicker.getSelectLimit()) {
                            Toast.makeText(ImageGridActivity.this, "最多选择" + imagePicker.getSelectLimit() + "张图片", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        takePicture();
                    }
                });
                return;
            }
            // Shifted past the camera cell: with it shown, position 1 is mImageItems[0].
            final ImageItem item = mImageItems.get(position - cameraCount());
            holder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imagePicker.getImageLoader() != null) {
                // Loads at the cell height, which is also the cell width once the square sizing
                // above has run.
                int size = holder.itemView.getLayoutParams().height;
                imagePicker.getImageLoader().displayImage(ImageGridActivity.this, item.path, holder.ivThumb, size, size);
            }
            holder.cbCheck.setVisibility(imagePicker.isMultiMode() ? View.VISIBLE : View.GONE);
            // Recomputed on each bind because holders are recycled and would otherwise keep
            // another item's state.
            holder.cbCheck.setChecked(mSelectedImages.contains(item));
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onImageClicked(item);
                }
            };
            holder.itemView.setOnClickListener(listener);
            // The cell and the checkbox share one listener, so tapping either toggles the item
            // exactly once.
            holder.cbCheck.setOnClickListener(listener);
        }

        @Override
        public int getItemCount() {
            return mImageItems.size() + cameraCount();
        }

        class Holder extends RecyclerView.ViewHolder {
            ImageView ivThumb;
            SuperCheckBox cbCheck;

            Holder(View itemView) {
                super(itemView);
                ivThumb = itemView.findViewById(R.id.iv_thumb);
                cbCheck = itemView.findViewById(R.id.cb_check);
            }
        }
    }
}
