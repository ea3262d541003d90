/*
 * An EditText with only the inflation constructor, so it can be declared in layouts but not built
 * from a context alone.
 */
package com.melvera.cmallmediaui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The message input field. */
public class CMEmojiEditText extends EditText {
    public CMEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
