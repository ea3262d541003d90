/*
 * Tuning screen shown after a recording. onCreate builds a RecordTunePresenter, hands it the route
 * options and wires every button and seek bar to small Action or SeekBarAdapter classes. Those
 * classes call back into the presenter or switch between tuning panels. The presenter drives the
 * screen through the RecordTuneView methods. The presenter field must be set before any listener
 * fires, and the presenter is reset when the activity is destroyed.
 */
package com.iflytek.kmusic.sdk.activity.tune;

import android.os.Bundle;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.OpusType;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.module.Router;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DensityUtils;

import java.io.Serializable;

/**
 * 录音调音视图
 */
public final class RecordTuneActivity extends AbsActionBarActivity implements RecordTuneView {
    /**
     * Marked as the route parameter "options". onCreate passes it to bindState before any seek bar
     * asks the presenter for a starting value.
     */
    @Router.Param("options")
    private TuneResult tuneOptions;
    /**
     * Package-private so the listener classes in this package can reach the presenter directly. It
     * is assigned in onCreate.
     */
    RecordTunePresenter presenter;

    @Override
    public final void close() {
        finish();
    }

    @Override
    public final void showScore(final int score) {
        // A score of zero or less hides the label, but the text is still formatted into the hidden
        // view.
        this.viewFinder.bindView(R.id.txt_score)
                .setVisibility(score > 0 ? View.VISIBLE : View.GONE)
                .setText(this.getString(R.string.ksdk_txt_record_score, score));
    }

    @Override
    public final void updateProgress(final int position, final int duration) {
        this.viewFinder.findLyricsView(R.id.lyrics)
                .setProgress(position);
        this.viewFinder.bindView(R.id.txt_progress)
                .setText(SdkViewHelper.formatDuration(position));
        this.viewFinder.bindView(R.id.txt_duration)
                .setText(SdkViewHelper.formatDuration(duration));
        // The max is set before the progress because a SeekBar clamps progress to its current max.
        // With an old max of 100, setting position 5000 first would stick at 100.
        this.viewFinder.bindView(R.id.progress)
                .setMax(duration)
                .setProgress(position);
    }

    @Override
    public final void showSong(final Song song, final boolean clearMode) {
        // In clear mode the title is a fixed string and the offset button is hidden. Otherwise the
        // song name becomes the title and the offset button keeps its current visibility.
        if (clearMode) {
            super.getTitleBar().setTitleRes(R.string.ksdk_btn_simple_sing);
            this.viewFinder.bindView(R.id.btn_change_offset).setVisibility(View.GONE);
        } else {
            super.getTitleBar().setTitle(song.name);
        }
    }

    @Override
    public final void showLyrics(final LyricsInfo lyrics) {
        this.viewFinder.findLyricsView(R.id.lyrics)
                .setLyrics(lyrics);
    }

    @Override
    public final void setPlaying(final boolean isPlaying) {
        this.viewFinder.bindView(R.id.btn_play)
                .setSelected(isPlaying);
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.ksdk_activity_record_tune);
        // The presenter is created and bound before the seek bars are configured, because their
        // starting values come from getVolume and getProgress.
        this.presenter = new RecordTunePresenter(this);
        this.presenter.bindState(this.tuneOptions);
        super.setBodyBackground(R.mipmap.ksdk_bg_record0);
        // The title bar starts fully transparent.
        super.getTitleBar().setAlpha(0.0F);
        this.viewFinder.findLyricsView(R.id.lyrics)
                .setTextSize(super.getResources().getDimensionPixelSize(R.dimen.ksdk_basic_txt_size_2))
                .setLineSpacing(DensityUtils.dpToPx(AppUtils2.getApplication(), 8.0F));
        // The four effect buttons map to concert, KTV, studio and plain modes, in that order.
        this.viewFinder.bindView(R.id.btn_effect0).setOnClickAction(ConcertEffectListener.create(this));
        this.viewFinder.bindView(R.id.btn_effect1).setOnClickAction(KtvEffectListener.create(this));
        this.viewFinder.bindView(R.id.btn_effect2).setOnClickAction(StudioEffectListener.create(this));
        this.viewFinder.bindView(R.id.btn_effect3).setOnClickAction(PlainEffectListener.create(this));
        // These three buttons switch which tuning panel is visible.
        this.viewFinder.bindView(R.id.btn_change_effect).setOnClickAction(ShowEffectGroupListener.create(this));
        this.viewFinder.bindView(R.id.btn_change_voice).setOnClickAction(ShowVoiceGroupListener.create(this));
        this.viewFinder.bindView(R.id.btn_change_offset).setOnClickAction(ShowOffsetGroupListener.create(this));
        this.viewFinder.bindView(R.id.btn_publish).setOnClickAction(PublishListener.create(this.presenter));
        this.viewFinder.bindView(R.id.btn_save).setOnClickAction(SaveOpusListener.create(this.presenter));
        this.viewFinder.bindView(R.id.btn_re_sing).setOnClickAction(ReSingListener.create(this.presenter));
        // The offset bar starts at its midpoint, 50, which VoiceOffsetSeekListener maps to an
        // offset of 0.
        this.viewFinder.bindView(R.id.seek_voice_offset)
                .setMax(100)
                .setProgress(50)
                .setOnSeekBarChange(new VoiceOffsetSeekListener(this));
        // The background and person-voice bars share a 0 to 20 range, each seeded from the
        // presenter.
        this.viewFinder.bindView(R.id.seek_bg_voice)
                .setMax(20)
                .setProgress(this.presenter.getVolume())
                .setOnSeekBarChange(new BgVolumeSeekListener(this));
        this.viewFinder.bindView(R.id.seek_person_voice)
                .setMax(20)
                .setProgress(this.presenter.getProgress())
                .setOnSeekBarChange(new PersonVoiceSeekListener(this));
        this.viewFinder.bindView(R.id.btn_play).setOnClickAction(PlayToggleListener.create(this));
        // The progress bar's range is not set here; updateProgress sets it.
        this.viewFinder.bindView(R.id.progress)
                .setOnSeekBarChange(new ProgressSeekListener(this));
        // Once the views are laid out, the presenter is paused.
        this.viewFinder.whenLaidOut(StartRecordingListener.create(this));
    }

    @Override
    protected final void onDestroy() {
        // The presenter is reset before the superclass tears the activity down.
        this.presenter.reset();
        super.onDestroy();
    }

    /**
     * Serializable options carried into this screen. The defaults are an incomplete solo recording
     * with score 0 and no song.
     */
    public static final class TuneResult implements Serializable {
        public boolean isSingComplete = false; // 是否已录制完成
        public Song song; // 录制的歌曲
        public int score = 0; // 得分
        public OpusType opusType = OpusType.SOLO;
    }
}
