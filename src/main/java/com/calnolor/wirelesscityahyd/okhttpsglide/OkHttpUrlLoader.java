/*
 * Glide model loader that creates one OkHttpStreamFetcher per request for a GlideUrl, all sharing
 * the client given at construction. Its nested Factory creates those loaders with either a
 * supplied client or a lazily created default client shared by every Factory.
 */
package com.calnolor.wirelesscityahyd.okhttpsglide;

import android.content.Context;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 图片加载模块
 */
public class OkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private final OkHttpClient client;

    public OkHttpUrlLoader(OkHttpClient client) {
        this.client = client;
    }

    /**
     * 加载的图片信息
     *
     * @param model 包含url和header
     * @return 结果
     */
    @Override
    public com.bumptech.glide.load.data.DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        // Width and height are ignored, so the full image is fetched whatever the target size.
        return new OkHttpStreamFetcher(client, model);
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private OkHttpClient client;

        /**
         * Volatile makes a client assigned under the lock visible to threads that read it on the
         * unlocked fast path.
         */
        private static volatile OkHttpClient defaultClient;

        private static OkHttpClient getDefaultClient() {
            // Double-checked locking: the second null check inside the lock stops two threads that
            // both saw null from each creating a client.
            if (defaultClient == null) {
                synchronized (Factory.class) {
                    if (defaultClient == null) {
                        defaultClient = new OkHttpClient();
                    }
                }
            }
            return defaultClient;
        }

        public Factory() {
            this(getDefaultClient());
        }

        public Factory(OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, com.bumptech.glide.load.model.GenericLoaderFactory multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {

        }
    }
}
