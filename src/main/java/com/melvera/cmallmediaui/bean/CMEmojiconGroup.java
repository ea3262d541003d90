package com.melvera.cmallmediaui.bean;

import java.util.List;

/** A page of emojis and the icon of its tab. */
public class CMEmojiconGroup {
    private final int icon;
    /**
     * Held as given, not copied.
     */
    private final List<CMEmojicon> emojicons;

    public CMEmojiconGroup(int icon, List<CMEmojicon> emojicons) {
        this.icon = icon;
        this.emojicons = emojicons;
    }

    public int getIcon() {
        return icon;
    }

    public List<CMEmojicon> getEmojiconList() {
        return emojicons;
    }
}
