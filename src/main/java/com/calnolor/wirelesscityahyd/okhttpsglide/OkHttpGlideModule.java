/*
 * Glide module that keeps the default build options and routes every GlideUrl-to-InputStream load
 * through an OkHttp loader backed by the client from OkHttpClientProvider.
 */
package com.calnolor.wirelesscityahyd.okhttpsglide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 图片加载格式化模块
 *
 */
public class OkHttpGlideModule implements com.bumptech.glide.module.GlideModule {

    /**
     * @param context 上下文
     * @param builder 对图片的操作
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

    }

    /**
     * 实现图片加载的模块
     *
     * @param context 上下文
     * @param glide   加载图片
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
        OkHttpClientProvider clientProvider = new OkHttpClientProvider(context);
        OkHttpClient client = clientProvider.getClient();
        // The provider's client is passed as is, even when it is null. The no-argument Factory
        // constructor, with its shared default client, is not used here.
        glide.register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(client));
    }
}
