/*
 * Drives the tune screen by owning a TunePlayer loaded with the recorded and accompaniment files,
 * passing slider and effect changes to it, and pushing lyrics and progress to the view. bindState
 * must run first, since it sets tuneState, which every later method reads, and starts both a
 * lyrics parse and a repeating progress timer. Save and publish follow one path: ensureSongName
 * may defer for a name dialog. Then saveRecording stops playback, shows a waiting dialog and runs
 * SaveRecordTask in the background. Its result reaches the chosen callback through
 * DismissDialogCallback.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.recorder.MusicRecordPrepareActivity;
import com.iflytek.kmusic.sdk.activity.recorder.SimpleSingActivity;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.player.audio.EffectPlayer;
import com.iflytek.ui.dialog.InputDialog;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DialogUtils2;
import com.iflytek.utils.function.Action;
import com.iflytek.utils.function.Consumer;

final class RecordTunePresenter {
    /**
     * Package-visible so CleanupAction can run it too; it is registered as the player's start
     * listener.
     */
    final Action resetCallback = ResetProgressAction.create(this);
    RecordTuneView view;
    TunePlayer recorder;
    RecordTuneActivity.TuneResult tuneState;
    /**
     * Registered as the player's finish listener; one instance is created per presenter and reused
     * on every bindState.
     */
    private final Action cleanupCallback = CleanupAction.create(this);
    /**
     * Holds the id of the current progress timer: unset until bindState first runs, replaced on
     * each bind and stopped by reset().
     */
    private String timerTaskId;

    RecordTunePresenter(RecordTuneView view) {
        this.view = view;
        this.recorder = new TunePlayer();
    }

    final int getProgress() {
        return recorder.getPersonVolume();
    }

    final void setProgress(int value) {
        recorder.setVoiceOffset(value);
    }

    final void bindState(RecordTuneActivity.TuneResult state) {
        tuneState = state;
        recorder.load(ScoringPaths.SongFiles.recordFile, ScoringPaths.SongFiles.accompanyFile);
        recorder.setStartListener(resetCallback).setFinishListener(cleanupCallback);

        // Chorus works parse the chorus lyrics file and all others the raw one; SaveRecordTask
        // makes the same choice, so the lyrics shown match the lyrics saved.
        TaskScheduler.INSTANCE.once(LyricsLoadTask.create(
                tuneState.opusType == OpusType.CHORUS ? ScoringPaths.SongFiles.chorusExmlFile :
                        ScoringPaths.SongFiles.rawExmlFile
        ), LyricsLoadedCallback.create(this));

        // The second argument is true only for VOICE works.
        view.showSong(state.song, OpusType.VOICE == state.opusType);
        view.showScore(state.score);

        // Stopping the previous timer before starting a new one keeps a repeated bindState from
        // leaving two timers updating the view.
        TaskScheduler.INSTANCE.stopTask(timerTaskId);
        timerTaskId = TaskScheduler.INSTANCE.forever(30, null, TimerTickCallback.create(this));
    }

    final void setEffect(EffectPlayer.EffectMode mode) {
        recorder.setEffect(mode);
    }

    final int getVolume() {
        return recorder.getBgVolume();
    }

    final void setVolume(int volume) {
        recorder.setBgVolume(volume);
    }

    /**
     * VOICE works reopen the simple sing screen; others open the prepare screen with the song's
     * uuid, so tuneState.song must be non-null on that branch.
     */
    final void openRecordScreen() {
        view.close();
        if (OpusType.VOICE == tuneState.opusType) {
            Router.build(SimpleSingActivity.class).start();
        } else {
            Router.build(MusicRecordPrepareActivity.class)
                    .withExtra("songId", tuneState.song.uuid)
                    .start();
        }
    }

    final void setEffectLevel(int level) {
        recorder.setPersonVolume(level);
    }

    final boolean isPaused() {
        return recorder.isPlaying();
    }

    final void setEchoLevel(int v) {
        recorder.seekTo(v);
    }

    final void pause() {
        recorder.prepare();
        view.setPlaying(true);
    }

    final void resume() {
        recorder.pause();
        view.setPlaying(false);
    }

    /**
     * Calls resume(), which pauses the player and marks the view as not playing, then closes the
     * player and stops the progress timer; saveRecording relies on this before the background
     * save.
     */
    final void reset() {
        resume();
        recorder.close();
        TaskScheduler.INSTANCE.stopTask(timerTaskId);
    }

    /**
     * If ensureSongName defers, the name dialog's callback later calls requestSave again through
     * RequestSaveAction, which by then finds a song and saves.
     */
    final void requestSave() {
        if (!ensureSongName(RequestSaveAction.create(this))) {
            saveRecording(SaveResultCallback.create(this));
        }
    }

    /**
     * Works the same way as requestSave, but re-enters through RequestPublishAction and ends in
     * the publish prompt instead of the save result.
     */
    final void requestPublish() {
        if (!ensureSongName(RequestPublishAction.create(this))) {
            saveRecording(PublishPromptCallback.create(this));
        }
    }

    // Voice works without a song first ask for a name; returns true while the action is deferred.
    private boolean ensureSongName(Runnable action) {
        // Example: a VOICE work with a null song shows the dialog and returns true; once
        // SongNameCallback sets tuneState.song, the second pass returns false and the save or
        // publish proceeds.
        boolean needStop = (OpusType.VOICE == tuneState.opusType) && (null == tuneState.song);
        if (needStop) {
            int hint = R.string.ksdk_txt_input_song_name;
            int message = R.string.ksdk_txt_input_song_name_limit;
            Consumer callback = SongNameCallback.create(this, action);
            Context context = AppUtils2.getApplication();
            String title = context.getString(hint);
            String body = context.getString(message);
            Activity activity = AppUtils2.getTopActivity();
            // With no top activity no dialog appears, yet true is still returned, so nothing is
            // saved or published on that call.
            if (null != activity)
                new InputDialog.Builder(activity)
                    .title(title)
                    .hint(body).maxLength().requireNonEmpty()
                    .callback(callback)
                    .build().show();
        }
        return needStop;
    }

    /**
     * Duration and mix settings are read before reset() closes the player, so the task receives
     * the values of the finished take.
     */
    private void saveRecording(Consumer<NativeWorks> callback) {
        final long singTime = recorder.getDuration();
        final EffectPlayer.PlaybackState mixConfig = recorder.getMixConfig();
        reset();
        // DismissDialogCallback dismisses this dialog when the task returns, whether or not the
        // save succeeded.
        Dialog dialog = DialogUtils2.showWaitingDialog();
        TaskScheduler.INSTANCE.once(
                SaveRecordTask.create(this, mixConfig, singTime),
                DismissDialogCallback.create(dialog, callback)
        );
    }
}
