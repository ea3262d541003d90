/*
 * Immutable timed word: text, start and end in milliseconds, and lang, pitch and pronounce values
 * taken from the tone attributes. A null text or pronounce becomes an empty string, so neither is
 * ever null.
 */
package com.iflytek.player.lyrics;

import android.support.annotation.NonNull;

public final class LyricWord {
    @NonNull public final String text;
    public final long beginMs;
    public final long endMs;
    public final int lang;
    public final int pitch;
    @NonNull public final String pronounce;

    LyricWord(final String text, final long beginMs, final long endMs, final int lang, final int pitch, final String pronounce) {
        this.text = ((text == null) ? "" : text);
        this.beginMs = beginMs;
        this.endMs = endMs;
        this.lang = lang;
        this.pitch = pitch;
        this.pronounce = ((pronounce == null) ? "" : pronounce);
    }

    @Override
    public final String toString()
    {
        return text;
    }
}
