package com.iflytek.transfer.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Keeps the speech panel of the editor in the place of the soft keyboard: the panel takes the
 * keyboard's height once it is known, and the listener hears each time the panel shows or hides.
 */
public class MicKeyboard implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnEmojiPanelVisibilityChangeListener {
        void onShowEmojiPanel();

        void onHideEmojiPanel();
    }

    private final Activity mActivity;
    private final RelativeLayout mPanel;
    private final View mRoot;
    private OnEmojiPanelVisibilityChangeListener mListener;
    private boolean mPanelShown;
    private int mKeyboardHeight;

    /**
     * @param editText the text the keyboard writes to
     * @param panel the speech panel shown in the keyboard's place
     * @param switchView the switch that opens the panel
     * @param content the content above the panel
     * @param root the editor view
     */
    public MicKeyboard(Activity activity, EditText editText, RelativeLayout panel, RelativeLayout switchView,
            LinearLayout content, View root) {
        mActivity = activity;
        mPanel = panel;
        mRoot = root;
        // The starting state is taken from the panel, so the first layout does not report a change
        // that did not happen.
        mPanelShown = panel.getVisibility() == View.VISIBLE;
        // ADJUST_RESIZE shrinks the window when the keyboard opens, so the visible frame shows the
        // keyboard's height. STATE_HIDDEN keeps the keyboard closed on entry.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setEmoticonPanelVisibilityChangeListener(OnEmojiPanelVisibilityChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        int rootHeight = mActivity.getWindow().getDecorView().getRootView().getHeight();
        // The keyboard is the part of the root view below the visible frame. With root 1920 and
        // visible bottom 1100, it is 820, which is over 480 and so is taken as a keyboard.
        int keyboard = rootHeight - visible.bottom;
        // a quarter of the screen tells a keyboard from the navigation bar
        if (keyboard > rootHeight / 4 && keyboard != mKeyboardHeight) {
            // The height is kept after the keyboard closes, so the panel keeps the keyboard's
            // size. The panel is re-laid only when the height changes.
            mKeyboardHeight = keyboard;
            ViewGroup.LayoutParams params = mPanel.getLayoutParams();
            if (params != null) {
                params.height = keyboard;
                mPanel.setLayoutParams(params);
            }
        }
        boolean shown = mPanel.getVisibility() == View.VISIBLE;
        // The listener hears only changes between layouts, not every layout pass. A null listener
        // is allowed.
        if (shown != mPanelShown) {
            mPanelShown = shown;
            if (mListener != null) {
                if (shown) {
                    mListener.onShowEmojiPanel();
                } else {
                    mListener.onHideEmojiPanel();
                }
            }
        }
    }
}
