package com.calnolor.wirelesscityahyd.okhttpsglide;

import android.content.Context;

import com.bumptech.glide.load.b.d;
import com.bumptech.glide.load.b.l;
import com.bumptech.glide.load.b.m;

import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * 图片加载模块
 */
public class OkHttpUrlLoader implements l<d, InputStream> {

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
    public com.bumptech.glide.load.a.c<InputStream> a(d model, int width, int height) {
        return new OkHttpStreamFetcher(client, model);
    }

    public static class Factory implements m<d, InputStream> {

        private OkHttpClient client;

        private static volatile OkHttpClient defaultClient;

        private static OkHttpClient getDefaultClient() {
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
        public l<d, InputStream> a(Context context, com.bumptech.glide.load.b.c multiFactory) {
            return new OkHttpUrlLoader(client);
        }

        @Override
        public void a() {

        }
    }
}
