/*
 * Plays a recorded local works passed in the route: a WorksPlayerPresenter made in onCreate takes
 * the works once the layout is measured and drives the PlayerView callbacks for title, progress,
 * lyrics and the play button. The play button toggles by asking the presenter whether it is
 * playing, the re-sing button hands its action to the presenter, and destroying the page stops
 * playback.
 */
package com.iflytek.kmusic.sdk.activity.player;

import android.os.Bundle;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.module.Router;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.ui.activity.AbsActionBarActivity;

/**
 * 本地作品试听：播放录好的作品，歌词随进度滚动，可以重新演唱
 */
@Router.Route(name = "worksPreview")
public final class WorksPreviewActivity extends AbsActionBarActivity implements PlayerView<NativeWorks> {

    @Router.Param(name = "native")
    NativeWorks works;

    WorksPlayerPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ksdk_activity_works_preview);
        // Built before the listeners, since each of them reaches the presenter.
        presenter = new WorksPlayerPresenter(this);

        getTitleBar().setTitleRes(R.string.ksdk_title_native_song_list);
        viewFinder.bindView(R.id.btn_play).setOnClick(PreviewClickListener.create(this));
        // Re-singing goes straight to the presenter.
        viewFinder.bindView(R.id.btn_re_sing).setOnClickAction(PlayerCallbackAdapter.create(presenter));
        viewFinder.bindView(R.id.progress).setOnSeekBarChange(new ProgressSeekListener2(this));
        // playing starts once the views have their sizes
        viewFinder.whenLaidOut(WorksPreviewCallback.create(this));
    }

    @Override
    protected void onDestroy() {
        // Playback stops before the activity is torn down, so it does not go on after the page
        // closes.
        presenter.stopPlayback();
        super.onDestroy();
    }

    void handlePlayerEvent() {
        // Gives the route's works to the presenter.
        presenter.bindWorks(works);
    }

    /**
     * The play button pauses a playing work and plays a paused one.
     */
    void onPreviewClicked() {
        if (presenter.isPlaying()) {
            presenter.pausePlayback();
        } else {
            presenter.startPlayback();
        }
    }

    @Override
    public void showWorks(NativeWorks works) {
        viewFinder.bindView(R.id.txt_song_title).setText(works.getSong().name);
        // The description shows when the works was made, relative to now.
        viewFinder.bindView(R.id.txt_song_desc).setText(SdkViewHelper.formatRelativeTime(works.getCreateTime()));
        SdkViewHelper.loadPosterImage((ImageView) viewFinder.findView(R.id.img_poster), works.getSong().getPoster());
    }

    @Override
    public void setPlaying(boolean playing) {
        viewFinder.bindView(R.id.btn_play).setSelected(playing);
    }

    @Override
    public void updateProgress(int progress, int duration) {
        // A negative duration gives a max of 0 rather than a negative range.
        viewFinder.bindView(R.id.progress).setMax(Math.max(duration, 0)).setProgress(progress);
        viewFinder.bindView(R.id.txt_progress).setText(SdkViewHelper.formatDuration(progress));
        viewFinder.bindView(R.id.txt_duration).setText(SdkViewHelper.formatDuration(duration));
        // The lyrics follow the same position as the seek bar.
        viewFinder.findLyricsView(R.id.lyrics).setProgress(progress);
    }

    @Override
    public void setLyrics(LyricsInfo lyrics) {
        viewFinder.findLyricsView(R.id.lyrics).setLyrics(lyrics);
    }

    @Override
    public void close() {
        finish();
    }
}
