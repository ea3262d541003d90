/*
 * Attribute callback for sentence start tags: it reads only the mode attribute and stores the
 * matching SingerRole in the parser's sentenceMode, with unknown text giving NORMAL. Other
 * attributes are ignored.
 */
package com.iflytek.player.lyrics;

import com.iflytek.utils.function.BiConsumer;

final class ModeAttributeHandler implements BiConsumer {
    private final LyricsParser parser;

    private ModeAttributeHandler(final LyricsParser parser) {
        this.parser = parser;
    }

    public static BiConsumer create(final LyricsParser parser) {
        return new ModeAttributeHandler(parser);
    }

    @Override
    public final void accept(final Object obj, final Object obj1) {
        final String name = (String)obj;
        final String value = (String)obj1;
        if ("mode".equalsIgnoreCase(name)) {
            parser.sentenceMode = LyricSentence.SingerRole.of(value);
        }
    }
}
