/*
 * Wraps lyrics decryption as a Supplier so it can run as a task: get decrypts source into target
 * and returns whatever LyricsFileCipher.decryptFile returns.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.player.lyrics.LyricsFileCipher;
import java.io.File;

import com.iflytek.utils.function.Supplier;

/**
 * Background task producing lyrics from a source file into a target file.
 */
final class LyricsFileTask implements Supplier {
    private final File source;
    private final File target;
    private LyricsFileTask(File source, File target) {
        this.source = source;
        this.target = target;
    }
    public static Supplier create(File source, File target) {
        return new LyricsFileTask(source, target);
    }
    @Override
    public final Object get() {
        // The result comes back as a plain Object, so callers must cast it to the cipher's return
        // type.
        return LyricsFileCipher.decryptFile(source, target);
    }
}
