/*
 * Decodes a local picture, scaled to the given width and height, on a background thread. It shows
 * a progress bar meanwhile and then puts the result in the shared image cache and the photo view.
 * If decoding fails, it shows the default image instead. Nothing is touched once the activity is
 * finishing.
 */
package com.melvera.cmallmediaui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.hyphenate.util.ImageUtils;
import com.melvera.cmallmedialib.utils.CMImageCache;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.photoview.CMPhotoView;

/** Decodes a large local picture off the main thread, caches it, and shows it. */
public class CMLoadLocalBigImgTask extends AsyncTask<Void, Void, Bitmap> {
    private final Activity activity;
    private final String path;
    private final CMPhotoView photoView;
    private final ProgressBar progressBar;
    private final int width;
    private final int height;

    public CMLoadLocalBigImgTask(Activity activity, String path, CMPhotoView photoView, ProgressBar progressBar, int width, int height) {
        this.activity = activity;
        this.path = path;
        this.photoView = photoView;
        this.progressBar = progressBar;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPreExecute() {
        // Runs on the main thread before decoding starts, so the spinner appears at once.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // Runs off the main thread; a null result means the file could not be decoded.
        return ImageUtils.decodeScaleImage(path, width, height);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Hidden in every case, including when the activity is finishing.
        progressBar.setVisibility(View.GONE);
        // Once the activity is finishing, its views are left alone and the bitmap is not cached.
        if (activity.isFinishing()) {
            return;
        }
        if (bitmap != null) {
            // Cached under its file path so a later view of the same file can skip decoding.
            CMImageCache.getInstance().put(path, bitmap);
            photoView.setImageBitmap(bitmap);
        } else {
            // A failed decode shows the placeholder rather than leaving the view empty.
            photoView.setImageResource(R.drawable.cm_default_image);
        }
    }
}
