package com.belnotec.hotel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * Fresco settings: downsampling, RGB_565 bitmaps, a memory cache sized from the app's heap and
 * a disk cache in the app's cache folder.
 */
public class ImagePipelineConfigUtils {
    private static final int MB = 1024 * 1024;
    private static final String DISK_CACHE_DIR = "fresco_images";
    private static final long DISK_CACHE_SIZE = 60L * MB;
    private static final long DISK_CACHE_SIZE_LOW = 20L * MB;
    private static final long DISK_CACHE_SIZE_VERY_LOW = 8L * MB;

    public static ImagePipelineConfig getDefaultImagePipelineConfig(Context context) {
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;

        final MemoryCacheParams memoryCacheParams = memoryCacheParams(appContext);
        Supplier<MemoryCacheParams> memorySupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return memoryCacheParams;
            }
        };

        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(appContext)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        return appContext.getCacheDir();
                    }
                })
                .setBaseDirectoryName(DISK_CACHE_DIR)
                .setMaxCacheSize(DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DISK_CACHE_SIZE_LOW)
                .setMaxCacheSizeOnVeryLowDiskSpace(DISK_CACHE_SIZE_VERY_LOW)
                .build();

        return ImagePipelineConfig.newBuilder(appContext)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setBitmapMemoryCacheParamsSupplier(memorySupplier)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
    }

    /**
     * A quarter of the app's heap (at most 32 MB) for decoded bitmaps.
     */
    private static MemoryCacheParams memoryCacheParams(Context context) {
        int heapMb = 64;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getMemoryClass() > 0) {
            heapMb = am.getMemoryClass();
        }
        int cacheSize = Math.min(heapMb * MB / 4, 32 * MB);
        return new MemoryCacheParams(
                cacheSize,          // max total size of cached bitmaps
                256,                // max number of cached bitmaps
                cacheSize / 2,      // max size of the eviction queue
                Integer.MAX_VALUE,  // max entries in the eviction queue
                Integer.MAX_VALUE); // max size of a single entry
    }
}
