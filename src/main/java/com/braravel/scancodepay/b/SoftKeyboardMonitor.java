/*
 * Watches an activity window for keyboard-sized height changes. The constructor hooks a global
 * layout listener onto the decor view. On each layout pass, the listener compares the visible
 * display frame height with the last recorded one. When the frame shrinks or grows by more than
 * 200 pixels, it calls the listener. attach builds the monitor and only then sets the listener.
 */
package com.braravel.scancodepay.b;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘的监听
 */
public class SoftKeyboardMonitor {

    private View decorView;
    private KeyboardHeightListener listener;
    /**
     * Holds the visible frame height from the first measurement or the last reported change, not
     * the keyboard size itself; 0 means nothing has been measured yet.
     */
    private int keyboardHeight;

    public SoftKeyboardMonitor(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int displayHeight = rect.height();

                // The first layout pass only records a baseline, so the initial height never
                // triggers a callback.
                if (keyboardHeight == 0) {
                    keyboardHeight = displayHeight;
                } else if (keyboardHeight != displayHeight) {
                    // Example: with a baseline of 1920, the frame drops to 1200, a difference of
                    // 720, which exceeds 200, so onKeyboardShown(720) fires and 1200 becomes the
                    // baseline. Changes of 200 or less leave the baseline untouched.
                    if (keyboardHeight - displayHeight > 200) {
                        // keyboardHeight - displayHeight 就是软键盘高度
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight - displayHeight);
                        }
                        keyboardHeight = displayHeight;
                    } else if (displayHeight - keyboardHeight > 200) {
                        if (listener != null) {
                            listener.onKeyboardHidden(displayHeight - keyboardHeight);
                        }
                        keyboardHeight = displayHeight;
                    }
                }
            }
        });
    }

    private void setListener(KeyboardHeightListener listener) {
        this.listener = listener;
    }

    /**
     * Layout passes that run before setListener still update the baseline but notify no one.
     */
    public static void attach(Activity activity, KeyboardHeightListener listener) {
        new SoftKeyboardMonitor(activity).setListener(listener);
    }

    public interface KeyboardHeightListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden(int height);
    }
}
