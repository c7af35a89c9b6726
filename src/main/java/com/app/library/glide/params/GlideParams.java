/*
 * Configures Glide's caches when Glide applies this module. The memory cache and the bitmap pool
 * each get 1.2 times the sizes MemorySizeCalculator computes for the device. The disk cache is
 * placed in CachePath's image directory, with a capacity equal to the free space SDCardUtil
 * reports, capped at 300 MB.
 */
package com.app.library.glide.params;

import android.content.Context;

import com.app.library.glide.path.CachePath;
import com.app.library.utils.SDCardUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

/**
 * GlideParams
 */
@SuppressWarnings({"deprecation", "RedundantSuppression"})
public class GlideParams implements GlideModule {
    // 内存缓存大小的放大系数
    private static final float MEMORY_CACHE_COUNT = 1.2F;
    // 磁盘缓存上限
    private static final int MAX_DISK_CACHE_SIZE = 1024 * 1024 * 300;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int memoryCacheSize = calculator.getMemoryCacheSize();
        int bitmapPoolSize = calculator.getBitmapPoolSize();
        // 设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache((int) (memoryCacheSize * MEMORY_CACHE_COUNT)));
        // 设置图片池的大小
        builder.setBitmapPool(new LruBitmapPool((int) (bitmapPoolSize * MEMORY_CACHE_COUNT)));
        // 设置磁盘缓存大小
        String imageCachePath = CachePath.getInstance().getImageCachePath();
        long freeSpace = SDCardUtil.getFreeSpace();
        // Example: with 100 MB free the cache gets 104857600 bytes, and with 1 GB free it gets the
        // 314572800-byte cap; the int cast cannot overflow because freeSpace is below the cap in
        // that branch.
        int size = freeSpace < MAX_DISK_CACHE_SIZE ? (int) freeSpace : MAX_DISK_CACHE_SIZE;
        builder.setDiskCache(new DiskLruCacheFactory(imageCachePath, size));   // 自定义磁盘缓存大小
    }

    // Left empty, so this module adds no loaders or decoders of its own.
    @Override
    public void registerComponents(Context context, Glide glide) {

    }

}
