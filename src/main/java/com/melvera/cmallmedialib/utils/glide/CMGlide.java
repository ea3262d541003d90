/*
 * Wraps a Glide request manager. with() picks the manager for a context, load() starts a request
 * for a model, apply() copies the set fields of a CMRequestOptions onto the request, and into()
 * shows the result in an ImageView. Call apply before into, since into starts the load.
 */
package com.melvera.cmallmedialib.utils.glide;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melvera.cmallmedialib.utils.glide.request.CMRequestOptions;

/** The module's image loading, handed on to Glide. */
public class CMGlide {
    private final RequestManager manager;

    private CMGlide(RequestManager manager) {
        this.manager = manager;
    }

    public static CMGlide with(Context context) {
        return new CMGlide(Glide.with(context));
    }

    public static CMGlide with(View view) {
        // The view's context decides which Glide manager, and so which lifecycle, the request
        // belongs to.
        return with(view.getContext());
    }

    public <T> Request load(T model) {
        return new Request(manager.load(model));
    }

    public static class Request {
        private final DrawableRequestBuilder<?> builder;

        Request(DrawableRequestBuilder<?> builder) {
            this.builder = builder;
        }

        public Request apply(CMRequestOptions options) {
            // Zero means unset: a size applies only when both sides are positive, and a resource
            // id only when it is non-zero.
            if (options.width > 0 && options.height > 0) {
                builder.override(options.width, options.height);
            }
            if (options.placeholderId != 0) {
                builder.placeholder(options.placeholderId);
            }
            if (options.errorId != 0) {
                builder.error(options.errorId);
            }
            if (options.centerCrop) {
                builder.centerCrop();
            }
            return this;
        }

        public void into(ImageView view) {
            builder.into(view);
        }
    }
}
