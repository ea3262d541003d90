/*
 * Attribute callback for tone, rap and monolog start tags: it copies begin, end, lang, pitch and
 * pronounce into the parser's word fields, matching names without regard to case and ignoring any
 * other attribute.
 */
package com.iflytek.player.lyrics;

import com.iflytek.utils.function.BiConsumer;
import com.iflytek.utils.AppUtils2;

final class TimingAttributeHandler implements BiConsumer {
    private final LyricsParser parser;

    private TimingAttributeHandler(final LyricsParser parser) {
        this.parser = parser;
    }

    public static BiConsumer create(final LyricsParser parser) {
        return new TimingAttributeHandler(parser);
    }

    @Override
    public final void accept(final Object obj, final Object obj1) {
        final String name = (String)obj;
        final String value = (String)obj1;
        // begin and end stay in seconds here; LyricsParser multiplies them by 1000 when the word's
        // end tag arrives.
        if ("begin".equalsIgnoreCase(name)) {
            parser.begin = AppUtils2.toDouble(value, 0.0);
        }
        else if ("end".equalsIgnoreCase(name)) {
            parser.end = AppUtils2.toDouble(value, 0.0);
        }
        else if ("lang".equalsIgnoreCase(name)) {
            parser.lang = AppUtils2.toInt(value, 0);
        }
        else if ("pitch".equalsIgnoreCase(name)) {
            parser.pitch = AppUtils2.toInt(value, 0);
        }
        else if ("pronounce".equalsIgnoreCase(name)) {
            parser.pronounce = value;
        }
    }
}
