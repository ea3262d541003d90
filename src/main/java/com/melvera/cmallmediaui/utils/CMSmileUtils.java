/*
 * Replaces each emoji code in a text with an ImageSpan of its icon, looking codes up in the
 * default emoji table.
 */
package com.melvera.cmallmediaui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.melvera.cmallmediaui.bean.CMEmojicon;
import com.melvera.cmallmediaui.widget.emojicon.CMDefaultEmojiconDatas;

/** Turns the emoji codes of a text ("[em_1]") into their icons. */
public class CMSmileUtils {
    /** The icon of an emoji code, or 0 for an unknown one. */
    public static int getResourceId(String emojiText) {
        // Linear scan of the default table; the first entry whose code matches exactly gives the
        // icon.
        for (CMEmojicon emojicon : CMDefaultEmojiconDatas.getData()) {
            if (emojicon.getEmojiText().equals(emojiText)) {
                return emojicon.getIcon();
            }
        }
        return 0;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        String s = text.toString();
        // Each emoji code is searched across the whole text in turn.
        for (CMEmojicon emojicon : CMDefaultEmojiconDatas.getData()) {
            String code = emojicon.getEmojiText();
            // The search resumes after each match, so matches never overlap; for "[em_1][em_1]"
            // spans cover 0–6 and 6–12.
            for (int i = s.indexOf(code); i >= 0; i = s.indexOf(code, i + code.length())) {
                // The span replaces only the drawing of the code characters; the text itself is
                // unchanged, so copying it still yields the codes.
                spannable.setSpan(new ImageSpan(context, emojicon.getIcon()), i, i + code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
