/*
 * Image compressor built through chained calls: with creates it, load queues paths, and launch or
 * get runs compress for each path. compress returns files at or below the ignore size unchanged;
 * otherwise it reads the bounds, picks a power-of-two sample size, scales the long side down to
 * 1280, applies the EXIF rotation and writes a JPEG at quality 60 into the target dir. launch
 * queues jobs on one static single-thread executor shared by all instances and posts the results
 * to the main thread.
 */
package com.app.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *
 * 图片压缩：长边缩到不超过1280像素，按EXIF方向转正，以JPEG质量60保存。
 * 不大于ignoreBy(KB)的图片不压缩，直接返回原文件
 */
public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;
    private static final String DEFAULT_DISK_CACHE_DIR = "luban_disk_cache";
    /**
     * Shared by every instance, and one thread means compressions never run in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Context mContext;
    private final List<InputStreamProvider> mProviders = new ArrayList<>();
    /**
     * In KB; the default is 100.
     */
    private int mIgnoreSize = 100;
    private String mTargetDir;
    private OnCompressListener mListener;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    /**
     * 要压缩的图片路径
     */
    public Luban load(final String path) {
        // Opens a new stream on each call, because the bounds pass and the pixel pass each need a
        // fresh stream.
        mProviders.add(new InputStreamProvider() {
            @Override
            public InputStream open() throws IOException {
                return new FileInputStream(path);
            }

            @Override
            public String getPath() {
                return path;
            }
        });
        return this;
    }

    /**
     * 不大于该大小(KB)的图片不压缩
     */
    public Luban ignoreBy(int size) {
        mIgnoreSize = size;
        return this;
    }

    /**
     * 压缩后文件的存放目录，不设置时为缓存目录下的luban_disk_cache
     */
    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 在后台线程逐张压缩，监听回调在主线程：每张图 onStart 后接 onSuccess 或 onError
     */
    public void launch() {
        // Callbacks go to the main looper, so each image gets onStart and then onSuccess or
        // onError on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        for (final InputStreamProvider provider : mProviders) {
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) mListener.onStart();
                        }
                    });
                    try {
                        final File result = compress(provider);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) mListener.onSuccess(result);
                            }
                        });
                    } catch (final IOException | RuntimeException e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) mListener.onError(e);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 在当前线程同步压缩，按load的顺序返回结果文件
     */
    public List<File> get() throws IOException {
        List<File> results = new ArrayList<>();
        for (InputStreamProvider provider : mProviders) {
            // Unlike launch, the first failure throws and drops the results already made.
            results.add(compress(provider));
        }
        return results;
    }

    private File compress(InputStreamProvider provider) throws IOException {
        File source = new File(provider.getPath());
        // Example: with the default of 100, a 102400-byte file is returned as is and a 102401-byte
        // file is compressed; a missing file has length 0 and is returned unchanged.
        if (source.length() <= mIgnoreSize * 1024L) {
            return source;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, without allocating pixels.
        options.inJustDecodeBounds = true;
        decode(provider, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not an image: " + provider.getPath());
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles the sample size while halving once more would still leave the long side at 1280
        // or more. Example: a long side of 4000 gives 2 (4000/4 = 1000 is below 1280), so the
        // image decodes at about 2000.
        while (longSide / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(provider, options);
        if (bitmap == null) {
            throw new IOException("decode failed: " + provider.getPath());
        }
        // Example: a decoded long side of 2000 gives a scale of 0.64 and a 1280 result; a 1000px
        // image gives a scale above 1 and is not enlarged.
        float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        Matrix matrix = new Matrix();
        if (scale < 1) {
            matrix.postScale(scale, scale);
        }
        int degree = readDegree(provider.getPath());
        if (degree != 0) {
            matrix.postRotate(degree);
        }
        if (!matrix.isIdentity()) {
            Bitmap transformed = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // createBitmap can return the same bitmap, and recycling it then would destroy the
            // bitmap still in use.
            if (transformed != bitmap) {
                bitmap.recycle();
                bitmap = transformed;
            }
        }
        // The name is the current time in milliseconds plus a random number from 0 to 999.
        File target = new File(targetDir(), System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
        FileOutputStream fos = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } finally {
            // The stream and the bitmap are released even if writing throws.
            fos.close();
            bitmap.recycle();
        }
        return target;
    }

    private Bitmap decode(InputStreamProvider provider, BitmapFactory.Options options) throws IOException {
        InputStream in = provider.open();
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private int readDegree(String path) {
        try {
            // Unreadable EXIF data or a missing tag means no rotation; flipped orientations also
            // give 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private File targetDir() throws IOException {
        File dir = mTargetDir != null ? new File(mTargetDir) : new File(mContext.getCacheDir(), DEFAULT_DISK_CACHE_DIR);
        // Creates missing directories; a failure reaches onError or the caller of get as an
        // IOException.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("can't create dir: " + dir);
        }
        return dir;
    }
}
