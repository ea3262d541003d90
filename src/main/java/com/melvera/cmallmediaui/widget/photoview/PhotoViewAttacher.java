/*
 * Runs every touch on the ImageView through a GestureDetector. A confirmed single tap goes to the
 * listener as a fraction of the view size, a double tap toggles a 2x zoom through the image
 * matrix, and a long press becomes the view's long click. The constructor installs itself as the
 * view's touch listener, so a later setOnTouchListener on the same view replaces it.
 */
package com.melvera.cmallmediaui.widget.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/** Gives a picture its gestures: a tap is reported with where it fell (0..1 of the view), a double tap zooms in and out. */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    private final ImageView imageView;
    private final GestureDetector detector;
    private OnPhotoTapListener photoTapListener;
    private boolean zoomed;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    // Dividing by the view size gives 0..1 coordinates; for example, a tap at
                    // x=540 on a 1080-px-wide view reports 0.5.
                    photoTapListener.onPhotoTap(imageView, e.getX() / imageView.getWidth(), e.getY() / imageView.getHeight());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The flag flips first, so a double tap while zoomed takes the zoom-out branch.
                zoomed = !zoomed;
                Matrix matrix = new Matrix(imageView.getImageMatrix());
                if (zoomed) {
                    // The 2x scale is centred on the tap point, so the tapped spot stays under the
                    // finger.
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                // The scale type must be MATRIX before setImageMatrix takes effect; when zooming
                // out, FIT_CENTER is restored afterwards and the view returns to its fitted
                // layout.
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                imageView.setImageMatrix(matrix);
                if (!zoomed) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
        view.setOnTouchListener(this);
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        // Claiming ACTION_DOWN on a non-clickable view keeps the rest of the gesture coming to the
        // detector, which double taps and long presses need.
        return handled || (event.getActionMasked() == MotionEvent.ACTION_DOWN && !v.isClickable());
    }
}
