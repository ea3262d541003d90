/*
 * Base of the chat input bar: it holds the host activity, the input method service and a listener
 * that receives the bar's events. Subclasses supply the text field, the voice button and the
 * handling of emoji input, emoji deletion, text insertion and hiding the extra panel. The base
 * adds hiding the keyboard and closing the suggestions.
 */
package com.melvera.cmallmediaui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/** The input bar of the chat: text, voice and emoji input, reported to its listener. */
public abstract class CMChatPrimaryMenuBase extends RelativeLayout {
    protected CMChatPrimaryMenuListener listener;
    protected Activity activity;
    protected InputMethodManager inputManager;

    public CMChatPrimaryMenuBase(Context context) {
        super(context);
        init(context);
    }

    public CMChatPrimaryMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CMChatPrimaryMenuBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The cast requires a view built with an Activity context; any other context makes
        // construction throw ClassCastException.
        activity = (Activity) context;
        inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setChatPrimaryMenuListener(CMChatPrimaryMenuListener listener) {
        this.listener = listener;
    }

    public void hideKeyboard() {
        // Skips the call when the window's soft input mode equals the hidden state, or when no
        // view has focus, because the focused view's window token is needed to hide the keyboard.
        if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && activity.getCurrentFocus() != null) {
            // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED stays up.
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** A suggested question was picked: the suggestions close. */
    public void associationClick() {
        // With no listener set, picking a suggestion does nothing.
        if (listener != null) {
            listener.OnShowAssociation(false);
        }
    }

    public abstract void onEmojiconInputEvent(CharSequence emojiContent);

    public abstract void onEmojiconDeleteEvent();

    public abstract void onMoreMenuContainerHide();

    public abstract void onTextInsert(CharSequence text);

    public abstract EditText getEditText();

    public abstract Button getVoiceButton();

    public interface CMChatPrimaryMenuListener {
        void onSendBtnClicked(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        boolean onLongClickListener(View v, MotionEvent event);

        void onToggleVoiceBtnClicked();

        void onToggleExtendClicked();

        void onToggleEmojiconClicked();

        void onEditTextClicked();

        /**
         * associationClick calls this with false; true is left for subclasses or callers to send.
         */
        void OnShowAssociation(boolean isShow);
    }
}
