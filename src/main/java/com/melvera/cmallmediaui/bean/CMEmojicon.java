package com.melvera.cmallmediaui.bean;

/** One emoji of the input menu: its icon, the text it stands for in a message ("[em_1]"), and, for a big expression, its name and code. */
public class CMEmojicon {
    /**
     * A big expression also carries a name, an icon path and an identity code.
     */
    public enum Type { NORMAL, BIG_EXPRESSION }

    private int icon;
    private String emojiText;
    private String name;
    /**
     * Stays NORMAL unless the three-argument constructor is used.
     */
    private Type type = Type.NORMAL;
    private String iconPath;
    private String identityCode;

    public CMEmojicon(int icon, String emojiText) {
        this.icon = icon;
        // Codes are matched exactly, so this text must match the message text character for
        // character.
        this.emojiText = emojiText;
    }

    public CMEmojicon(int icon, String emojiText, Type type) {
        this(icon, emojiText);
        this.type = type;
    }

    public int getIcon() {
        return icon;
    }

    public String getEmojiText() {
        return emojiText;
    }

    /**
     * Null until set; only big expressions set it.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getIdentityCode() {
        return identityCode;
    }

    public void setIdentityCode(String identityCode) {
        this.identityCode = identityCode;
    }
}
