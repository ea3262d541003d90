/*
 * Holds the listener that emoji panels report taps to; it draws nothing itself.
 */
package com.melvera.cmallmediaui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.melvera.cmallmediaui.bean.CMEmojicon;

/** The emoji panel: reports the emoji tapped and the delete key. */
public class CMEmojiconMenuBase extends LinearLayout {
    /**
     * Null until set, so subclasses check it before calling it.
     */
    protected CMEmojiconMenuListener listener;

    public CMEmojiconMenuBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiconMenuListener(CMEmojiconMenuListener listener) {
        this.listener = listener;
    }

    public interface CMEmojiconMenuListener {
        void onExpressionClicked(CMEmojicon emojicon);

        void onDeleteImageClicked();
    }
}
