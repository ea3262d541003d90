/*
 * Saves a tuned take in the background. It clears old output, writes an encrypted copy of the
 * lyrics file used by the take, serializes the captured mix settings to the mix file, and then
 * creates and fills a NativeWorks entry for the song. It returns that entry, or null when the
 * write fails or an exception is thrown before the entry exists. DismissDialogCallback passes the
 * result on to the chosen callback.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.kmusic.sdk.module.NativeWorksCache;
import com.iflytek.player.audio.EffectPlayer;
import com.iflytek.player.lyrics.LyricsFileCipher;
import com.iflytek.utils.FileUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.function.Supplier;

import java.io.FileOutputStream;

final class SaveRecordTask implements Supplier {
    private final RecordTunePresenter presenter;
    private final EffectPlayer.PlaybackState source;
    private final long singTime;

    private SaveRecordTask(RecordTunePresenter presenter, EffectPlayer.PlaybackState source, long singTime) {
        this.presenter = presenter;
        this.source = source;
        this.singTime = singTime;
    }

    public static Supplier create(RecordTunePresenter presenter, EffectPlayer.PlaybackState source, long singTime) {
        return new SaveRecordTask(presenter, source, singTime);
    }

    @Override
    public final Object get() {
        NativeWorks state = null;
        // Earlier outputs are removed before anything is written, and the mix file's parent
        // directories are created so the stream can open.
        FileUtils2.deleteRecursively(ScoringPaths.SongFiles.mixFile);
        FileUtils2.deleteRecursively(ScoringPaths.SongFiles.finalExmlFile);
        FileUtils2.createParentDirs(ScoringPaths.SongFiles.mixFile);
        try {
            // Chorus works encrypt the chorus lyrics file and all others the raw one, the same
            // choice bindState makes for display.
            LyricsFileCipher.encryptFile(
                    presenter.tuneState.opusType == OpusType.CHORUS ? ScoringPaths.SongFiles.chorusExmlFile :
                            ScoringPaths.SongFiles.rawExmlFile, ScoringPaths.SongFiles.finalExmlFile
            );

            // The entry is created only when writeObject2 reports success; otherwise state stays
            // null.
            if (IoUtils.writeObject2(new FileOutputStream(ScoringPaths.SongFiles.mixFile), source)) {
                // When no entry is returned, the fields below are skipped and null goes back to
                // the callback.
                state = NativeWorksCache.saveTmpRecordBy(presenter.tuneState.song);
                if (null != state) {
                    state.opusType = presenter.tuneState.opusType;
                    state.isComplete = presenter.tuneState.isSingComplete;
                    state.singTime = singTime;
                    state.score = presenter.tuneState.score;
                    state.singStart = 0;
                    // update() runs only after every field is copied from tuneState and the values
                    // captured before the save.
                    state.update();
                }
            }

        } catch (Exception e) {
            // Any exception is only printed; if update() itself throws, the non-null state is
            // still returned.
            e.printStackTrace();
        }
        return state;
    }
}
