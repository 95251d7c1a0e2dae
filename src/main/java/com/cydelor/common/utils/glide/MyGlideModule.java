/*
 * Sets the sizes of Glide's in-memory caches when Glide builds its singleton, and registers no
 * extra components.
 */
package com.cydelor.common.utils.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.GlideModule;

/**
 * 设置Glide 的缓存大小
 */
public class MyGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //计算缓存大小
        long cacheSize = 1024 * 1024 * 5;
        // 1024 * 1024 * 5 is 5,242,880 bytes (5 MiB). The resource cache and the bitmap pool each
        // get this limit separately, so together they can hold about 10 MiB.
        builder.setMemoryCache(new LruResourceCache(cacheSize));
        builder.setBitmapPool(new LruBitmapPool(cacheSize));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
