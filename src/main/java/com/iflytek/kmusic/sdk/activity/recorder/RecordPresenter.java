/*
 * Coordinates a recording session between the view, the RecordController and the ScoreEngine.
 * setSong starts the take and a repeating heartbeat that pushes playback progress to the view.
 * Jumping to a lyric line runs a countdown that replays up to five seconds of lead-in before
 * recording goes on at that line. Engine events reach the presenter through RecordListener, and
 * scores reach it through RecordProgressCallback. finishAndOpenTune ends the session, checks the
 * files and opens the tune screen with the take's result.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.activity.tune.RecordTuneActivity;
import com.iflytek.kmusic.sdk.callbacks.ScoreEngine;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.player.lyrics.LyricsGenderMarker;
import com.iflytek.player.mp3.StreamPlayer;
import com.iflytek.player.mp3.WavConverter;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Consumer;

/**
 * 演唱录音的控制逻辑，连接录音、评分与界面
 */
final class RecordPresenter {
    static final String TAG = RecordPresenter.class.getSimpleName();

    /**
     * Id of the repeating progress task. It is replaced on each startHeartbeat and stopped by
     * stopEngine.
     */
    private String heartbeatTaskId;
    /**
     * Non-null only while a countdown task is scheduled. startCountdown uses it to refuse a second
     * countdown.
     */
    String countdownTaskId;

    private boolean chorusMode;
    Song song;

    private final RecordEngine.AudioSink engineCallback = new RecordListener(this);
    final ScoreEngine $scoreTracker = new ScoreEngine();
    RecordController engine = new RecordController(
            ScoringPaths.SongFiles.rawFile, ScoringPaths.SongFiles.recordFile);

    RecordView view;

    RecordPresenter(RecordView view) {
        engine.setResultCallback(engineCallback);
        this.view = view;
        $scoreTracker.setScoreListener(RecordProgressCallback.create(this));
    }

    final void startHeartbeat() {
        engine.start();
        // Stopping the old task first keeps only one progress ticker alive when the take restarts.
        TaskScheduler.INSTANCE.stopTask(heartbeatTaskId);
        heartbeatTaskId = TaskScheduler.INSTANCE.forever(30L, null, RecordFinishCallback.create(this));
    }

    final void stopAndReset() {
        stopEngine();
        engine.stop();
        view.updateProgress(0, 0);
        view.setAccompany(false);
    }

    final void startCountdown(int finish) {
        if (countdownTaskId == null) {
            final int OFFSET = 5000;
            // The lead-in starts up to five seconds before the target and never before zero. For
            // example, finish 12000 gives start 7000 and startIn 5, while finish 2500 gives start
            // 0 and, by integer division, startIn 2.
            final int start = Math.max(0, finish - OFFSET);

            final int startIn = (finish - start) / 1000;
            stopEngine();

            // Only playback resumes for the lead-in; stopEngine has paused recording, and it stays
            // paused while the countdown runs.
            if (startIn > 0) {
                engine.seekTo(start);
                engine.resume();
                countdownTaskId = TaskScheduler.INSTANCE.specific(
                        startIn, 1000, RecorderIntCallback.create(this, startIn, finish));
            } else {
                view.setIndicatorSize(0);
                engine.stopRecording(finish, RecorderResetCallback.create(this));
            }
        }
    }

    /**
     * One tick of the countdown: the indicator shows the seconds left, and at the end recording
     * goes on from the target position.
     */
    static void applyValue(RecordPresenter presenter, int startIn, int finish, Integer tick) {
        // With startIn 5, tick 3 shows 2, and tick 5 shows 0 and triggers the seek. A tick past
        // startIn would give a negative size.
        presenter.view.setIndicatorSize(startIn - tick);
        if (tick >= startIn) {
            presenter.engine.stopRecording(finish, RecordTimeoutCallback.create(presenter));
        }
    }

    /**
     * The countdown is over and the recorder stands at its target: recording goes on.
     */
    static void onRecordTimeout(RecordPresenter presenter) {
        // Clearing the id first lets a later lyric jump start a new countdown.
        presenter.countdownTaskId = null;
        presenter.startHeartbeat();
    }

    /**
     * Unlike onRecordTimeout, this leaves countdownTaskId untouched and only restarts the
     * heartbeat.
     */
    static void resetRecording(RecordPresenter presenter) {
        presenter.startHeartbeat();
    }

    /**
     * Decodes the song's MP3 into the accompaniment WAV that the tune screen mixes with the voice;
     * the callback hears on the main thread whether that failed (false) and when it ended (true).
     */
    static void checkPermission(RecordPresenter presenter, Consumer<Boolean> callback) {
        WavConverter converter = new WavConverter(44100);
        converter.setCallback(new MainThreadCallbackDispatcher(presenter, callback));
        converter.start(ScoringPaths.SongFiles.rawFile.getAbsolutePath(),
                ScoringPaths.SongFiles.accompanyFile.getAbsolutePath());
    }

    final void setSong(Song song, boolean chorusMode) {
        this.song = song;
        this.chorusMode = chorusMode;
        view.showTitle(song);
        // The lyrics are parsed by the scheduled supplier and then shown by RecordLyricsCallback,
        // while the take below starts without waiting for them.
        TaskScheduler.INSTANCE.once(RecordLyricsSupplier.getInstance(),
                RecordLyricsCallback.create(this)
        );
        startHeartbeat();
    }

    final void setPlaybackChannel(boolean checked) {
        int state = engine.getState();
        // Checked selects the right channel and unchecked the left. The player is touched only
        // when the mode differs, but the view is updated every time.
        if (checked) {
            if (StreamPlayer.ChannelMode.RIGHT != state) {
                engine.setPlaybackPosition(StreamPlayer.ChannelMode.RIGHT);
            }
        } else {
            if (StreamPlayer.ChannelMode.LEFT != state) {
                engine.setPlaybackPosition(StreamPlayer.ChannelMode.LEFT);
            }
        }
        view.setAccompany(checked);
    }

    final boolean isRecordFinished() {
        return engine.isFinished();
    }

    final void stopEngine() {
        // Pauses recording before playback and stops the heartbeat. The engine objects and any
        // countdown task are kept.
        engine.pause();
        engine.pauseEncoder();
        TaskScheduler.INSTANCE.stopTask(heartbeatTaskId);
    }

    final void releaseRecording() {
        stopAndReset();
        $scoreTracker.stop();
    }

    final boolean isCountingDown() {
        return countdownTaskId != null;
    }

    final void cancelCountdown() {
        TaskScheduler.INSTANCE.stopTask(countdownTaskId);
        countdownTaskId = null;
    }

    final boolean isChorusChannelSet() {
        // Any mode other than LEFT counts as set.
        return !(StreamPlayer.ChannelMode.LEFT == engine.getState());
    }

    final void restartRecording() {
        stopAndReset();
        startHeartbeat();
    }

    final void finishAndOpenTune() {
        // Both values are read before releaseRecording, because engine.stop() nulls the player and
        // both getters would then return 0.
        int duration = engine.getDuration();
        int position = engine.getPosition();
        // Under 30 * 1000 of played time only a hint is shown, and the session keeps running.
        if (duration < 30 * 1000) {
            ToastUtils.showText(R.string.ksdk_hint_record_time_too_short);
        } else {
            releaseRecording();
            // 如果文件有任何问题不走后续流程
            if (ScoringPaths.SongFiles.recordFile.exists()
                    && ScoringPaths.SongFiles.accompanyFile.exists()) {
                // 1. 检测录音的性别
                if (chorusMode) {
                    new LyricsGenderMarker(ScoringPaths.SongFiles.rawExmlFile)
                            .detectGenders(ScoringPaths.SongFiles.recordFile)
                            .saveWithModes(ScoringPaths.SongFiles.chorusExmlFile);
                }
                // 2. 开启音律调整，传入完成状态和分数
                RecordTuneActivity.TuneResult options = new RecordTuneActivity.TuneResult();
                // The take counts as complete when position and played time differ by less than
                // 10; for example, 185003 against 185000 gives 3.
                options.isSingComplete = Math.abs(position - duration) < 10;
                options.score = (int) $scoreTracker.getScore();
                options.opusType = chorusMode ? OpusType.CHORUS : OpusType.SOLO;
                options.song = song;

                Router.build(RecordTuneActivity.class)
                        .with("options", options)
                        .navigate();

            } else {
                ToastUtils.showinfo("record file prepare error!");
            }

            // Runs after the navigation and after the file error hint alike, whenever the take was
            // long enough.
            view.onFinish();
        }
    }
}
