package com.calnolor.wirelesscityahyd.okhttpsglide;

import android.content.Context;

import com.bumptech.glide.g_2;
import com.bumptech.glide.h;
import com.bumptech.glide.load.b.d;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 图片加载格式化模块
 *
 */
public class OkHttpGlideModule implements com.bumptech.glide.d.a_2 {

    /**
     * @param context 上下文
     * @param builder 对图片的操作
     */
    @Override
    public void a(Context context, h builder) {

    }

    /**
     * 实现图片加载的模块
     *
     * @param context 上下文
     * @param glide   加载图片
     */
    @Override
    public void a(Context context, g_2 glide) {
        OkHttpClientProvider clientProvider = new OkHttpClientProvider(context);
        OkHttpClient client = clientProvider.getClient();
        glide.a(d.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
