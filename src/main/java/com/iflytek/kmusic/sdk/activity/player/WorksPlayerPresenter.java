/*
 * Drives playback of a locally stored work. bindWorks loads the audio source, shows the work,
 * starts an asynchronous lyrics load and a repeating progress tick, then starts playback. The
 * controller, view and callbacks are shared through package-visible fields. stopPlayback tears
 * down the source and the tick.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.activity.recorder.MusicRecordPrepareActivity;
import com.iflytek.kmusic.sdk.activity.recorder.SimpleSingActivity;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.utils.function.Action;

/**
 * Playback and lyrics logic for a recorded work.
 */
final class WorksPlayerPresenter {
    // Timer & playback
    private String refreshTaskId;
    final Action completeCallback = PrepareCallback.create(this);
    private final Action errorCallback = StopCallback.create(this);
    PlaybackController player = new PlaybackController();

    // View and model
    PlayerView<NativeWorks> view;
    private NativeWorks works;

    WorksPlayerPresenter(PlayerView<NativeWorks> view) {
        // Traced together with PlaybackListener, a player error runs StopCallback, which shows a
        // toast and then resets the display, while a normal completion runs PrepareCallback, which
        // only resets the display.
        this.player.setErrorCallback(this.completeCallback).setCompleteCallback(this.errorCallback);
        this.view = view;
    }

    final void openRecorder() {
        view.close();
        // Voice works open the simple sing screen, and all others open the preparation screen with
        // the song's uuid.
        if (OpusType.VOICE == works.opusType) {
            Router.build(SimpleSingActivity.class).navigate();
        } else {
            Router.build(MusicRecordPrepareActivity.class).with("songId", works.getSong().uuid).navigate();
        }
    }

    final void seekTo(int pos) {
        player.seekTo(pos);
    }

    final void bindWorks(NativeWorks works) {
        this.works = works;
        if (works == null) {
            view.close();
        } else {
            player.loadSource(works.getMixObj(), works.getRecordPcm(), works.getAccompanyPcm());
            view.updateProgress(0, 0);
            view.showWorks(works);
            TaskScheduler.INSTANCE.once(LyricsLoader.create(works), LyricsReadyCallback.create(this));
            // The previous tick is stopped before a new one is scheduled, so rebinding keeps one
            // progress task.
            TaskScheduler.INSTANCE.stopTask(refreshTaskId);
            refreshTaskId = TaskScheduler.INSTANCE.forever(30L, null, ProgressTickCallback.create(this));
            startPlayback();
        }
    }

    final boolean isPlaying() {
        return player.isActive();
    }

    final void startPlayback() {
        player.start();
        view.setPlaying(true);
    }

    final void pausePlayback() {
        player.pause();
        view.setPlaying(false);
    }

    final void stopPlayback() {
        player.releaseSource();
        TaskScheduler.INSTANCE.stopTask(refreshTaskId);
    }
}
