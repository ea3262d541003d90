/*
 * Puts the custom view handed over by WebChromeClient into a black holder that swallows touches,
 * and adds that holder to the window's decor view. It then changes the window's fullscreen flag
 * and flips the orientation. hideCustomView reverses these steps and notifies the stored callback.
 * A non-null customView marks that a view is showing, and only one can show at a time.
 */
package com.iflytek.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

/**
 * WebView全屏的辅助类
 */
public final class WebViewFullScreenHelper {
    private static class FullscreenHolder extends FrameLayout {
        /**
         * Returning true from onTouchEvent stops touches that reach the holder from passing to the
         * views beneath it.
         */
        public FullscreenHolder(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }
    }

    private WebChromeClient.CustomViewCallback callback;
    private View customView;
    private FrameLayout fullscreenHolder;

    Activity activity;
    /**
     * -1 is MATCH_PARENT for both width and height; this single static instance is shared by every
     * addView call.
     */
    private static final FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(-1, -1);

    public WebViewFullScreenHelper(Activity activity) {
        super();
        this.activity = activity;
    }

    private void setFullscreen(boolean enabled) {
        // setFlags changes only the FLAG_FULLSCREEN bit: passing false sets it and passing true
        // clears it.
        int bits = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.activity.getWindow().setFlags(bits, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void toggleOrientationDelayed() {
        // Handler() binds to the calling thread's looper, so this must be called on a looper
        // thread. Even a zero delay defers the flip to a later message.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int orientation = activity.getResources().getConfiguration().orientation;
                // Toggles based on the current configuration: portrait goes to landscape, and
                // anything else goes to portrait.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }, 0);
    }

    public final void showCustomView(View customView, WebChromeClient.CustomViewCallback callback) {
        if (this.activity == null) {
            return;
        }

        // A second show while one view is active immediately tells WebView that the new view is
        // hidden, instead of stacking it.
        if (this.customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Adding the holder to the decor view lets it cover the whole window, above the activity's
        // content.
        FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
        this.fullscreenHolder = new FullscreenHolder(this.activity);
        this.fullscreenHolder.addView(customView, matchParams);
        decor.addView(this.fullscreenHolder, matchParams);

        this.customView = customView;
        setFullscreen(false);
        this.callback = callback;
        toggleOrientationDelayed();
    }

    public final boolean isCustomViewShowing() {
        return this.customView != null;
    }

    public final void hideCustomView() {
        // Does nothing when no view is showing.
        if (this.customView == null) {
            return;
        }

        // Undoes the show steps: it clears the fullscreen flag, flips orientation back and
        // notifies the callback before removing the holder. Clearing customView lets a later show
        // proceed.
        setFullscreen(true);
        toggleOrientationDelayed();
        this.callback.onCustomViewHidden();
        FrameLayout decor = (FrameLayout) this.activity.getWindow().getDecorView();
        decor.removeView(this.fullscreenHolder);
        this.fullscreenHolder = null;
        this.customView = null;
    }
}
