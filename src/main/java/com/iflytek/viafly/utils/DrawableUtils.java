package com.iflytek.viafly.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;

/**
 * Decodes a picture stream with the given density, as a nine-patch when the picture carries one.
 */
public class DrawableUtils {

    public static Drawable createFromResourceStream(Context context, TypedValue value, InputStream is,
            String srcName, BitmapFactory.Options opts) {
        return Drawable.createFromResourceStream(context.getResources(), value, is, srcName, opts);
    }
}
