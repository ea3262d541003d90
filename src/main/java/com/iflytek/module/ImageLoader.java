/*
 * Every public display overload forwards to one private method. That method builds a Picasso
 * request for a file or url, adds the placeholder, error image, transformation and fade choice
 * that were given, and loads it into the view. A resource id of 0 means no such image, and null
 * options keep the default fade.
 */
package com.iflytek.module;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;

/**
 * 图片加载：网络地址或本地文件，带占位图和出错图
 */
public enum ImageLoader {
    INSTANCE;

    /**
     * Display options; the defaults fade the image in.
     */
    public static final class Options {
        /**
         * Only read when options are passed; false turns Picasso's fade-in off.
         */
        boolean fade = true;
    }

    public final void display(ImageView view, File file) {
        // Both ids are 0 here, so no placeholder or error image is set.
        display(null, null, view, file, 0, 0);
    }

    public final void display(ImageView view, String url, int placeholderResId, int errorResId) {
        display(null, null, view, url, placeholderResId, errorResId);
    }

    public final void display(ImageView view, File file, int placeholderResId, int errorResId) {
        display(null, null, view, file, placeholderResId, errorResId);
    }

    public final void display(Transformation transformation, ImageView view, String url, int placeholderResId, int errorResId) {
        display(null, transformation, view, url, placeholderResId, errorResId);
    }

    public final void display(Transformation transformation, ImageView view, File file, int placeholderResId, int errorResId) {
        display(null, transformation, view, file, placeholderResId, errorResId);
    }

    public final void display(Options options, ImageView view, String url, int placeholderResId, int errorResId) {
        display(options, null, view, url, placeholderResId, errorResId);
    }

    /**
     * An empty url or a missing file shows the error image at once.
     */
    private void display(Options options, Transformation transformation, ImageView view, Object image, int placeholderResId, int errorResId) {
        // A null view loads nothing and starts no request.
        if (view == null) {
            return;
        }
        Picasso picasso = Picasso.with(view.getContext());
        RequestCreator request;
        // A null image is not a File, so it takes the url branch and is cast to a null String.
        if (image instanceof File) {
            request = picasso.load((File) image);
        } else {
            String url = (String) image;
            // A url of only spaces is treated like null: "  " trims to empty and null is passed to
            // Picasso.
            request = picasso.load(url == null || url.trim().isEmpty() ? null : url);
        }
        if (placeholderResId != 0) {
            request.placeholder(placeholderResId);
        }
        if (errorResId != 0) {
            request.error(errorResId);
        }
        if (transformation != null) {
            request.transform(transformation);
        }
        // Fading is turned off only when options are given with fade false.
        if (options != null && !options.fade) {
            request.noFade();
        }
        request.into(view);
    }
}
