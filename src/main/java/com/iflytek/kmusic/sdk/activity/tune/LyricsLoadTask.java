/*
 * Parses the given lyrics file with LyricsParser in the background. The presenter schedules it
 * once and passes its result to LyricsLoadedCallback.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.player.lyrics.LyricsParser;
import com.iflytek.utils.function.Supplier;

import java.io.File;

final class LyricsLoadTask implements Supplier {
    private final File file;

    private LyricsLoadTask(File file) {
        this.file = file;
    }

    public static Supplier create(File file) {
        return new LyricsLoadTask(file);
    }

    @Override
    public final Object get() {
        File tmp = file;
        return new LyricsParser(tmp).parse();
    }
}
