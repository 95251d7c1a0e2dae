package com.cydelor.common.utils.glide;

import android.content.Context;

import com.bumptech.glide.c;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.n.a0.k_2;
import com.bumptech.glide.load.n.b0.g_2;
import com.bumptech.glide.o.b;

/**
 * 设置Glide 的缓存大小
 */
public class MyGlideModule implements b {
    @Override
    public void a(Context context, c builder) {
        //计算缓存大小
        long cacheSize = 1024 * 1024 * 5;
        builder.c(new g_2(cacheSize));
        builder.b(new k_2(cacheSize));
    }

    @Override
    public void b(Context context, com.bumptech.glide.b glide, h_2 registry) {
    }
}
