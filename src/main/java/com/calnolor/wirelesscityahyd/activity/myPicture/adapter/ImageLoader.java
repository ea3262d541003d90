package com.calnolor.wirelesscityahyd.activity.myPicture.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows a picture or video frame of the phone, scaled down to the given size, through Glide.
 */
public class ImageLoader {

    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * @param path a file path of the phone
     * @param size the width and height in pixels to decode it at
     * @param skipMemoryCache whether to leave it out of the memory cache
     * @param cacheOnDisk whether to keep the decoded picture on disk
     * @param centerCrop whether to crop it to fill the view (else it is fitted in)
     */
    public void loadImage(String path, ImageView view, int size, boolean skipMemoryCache,
            boolean cacheOnDisk, boolean centerCrop) {
        // The picture is decoded at size × size whatever the view's size. For example, 200 decodes
        // a 4000 × 3000 photo small, not at full resolution.
        DrawableRequestBuilder<String> request = Glide.with(context).load(path)
                .override(size, size)
                .skipMemoryCache(skipMemoryCache)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.RESULT : DiskCacheStrategy.NONE);
        if (centerCrop) {
            request = request.centerCrop();
        } else {
            request = request.fitCenter();
        }
        request.into(view);
    }
}
