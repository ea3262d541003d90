/*
 * Creates a PhotoViewAttacher for itself at construction, which gives the view tap reporting,
 * double-tap zoom and long-press handling; tap listeners are passed straight through to that
 * attacher.
 */
package com.melvera.cmallmediaui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The full-size picture of the picture viewer. */
public class CMPhotoView extends ImageView {
    private final PhotoViewAttacher attacher;

    public CMPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        attacher.setOnPhotoTapListener(listener);
    }
}
