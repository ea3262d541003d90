/*
 * Builds eight emojicons once, when the class loads, pairing each drawable with the text [em_n]
 * for n from 1 to 8.
 */
package com.melvera.cmallmediaui.widget.emojicon;

import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.bean.CMEmojicon;

/** The emojis the input menu offers: "[em_1]" to "[em_8]" with their icons. */
public class CMDefaultEmojiconDatas {
    private static final int[] ICONS = {R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
            R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8};
    private static final CMEmojicon[] DATA = create();

    private static CMEmojicon[] create() {
        CMEmojicon[] data = new CMEmojicon[ICONS.length];
        for (int i = 0; i < ICONS.length; i++) {
            // Index i gets number i + 1, so ICONS[0] becomes [em_1].
            data[i] = new CMEmojicon(ICONS[i], "[em_" + (i + 1) + "]");
        }
        return data;
    }

    public static CMEmojicon[] getData() {
        // Returns the shared array itself, so a change made by one caller is seen by every later
        // caller.
        return DATA;
    }
}
