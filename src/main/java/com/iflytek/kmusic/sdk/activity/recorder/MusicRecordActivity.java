/*
 * Recording screen that shows lyrics, score and progress for a song received through the router.
 * It hands the recording work to a RecordPresenter created in onCreate, and the presenter updates
 * the UI through the RecordView methods. The small listener classes reach back into the
 * package-visible song and recorder fields. One tip button is shared: showTips fills and shows it
 * and schedules hideTips after 3 seconds, and hideTips clears it. onStop stops the engine and
 * countdown when needed, and onResume replays a lyrics click to carry on.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.module.Router;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.player.lyrics.LyricsView;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.DensityUtils;
import com.iflytek.view.IndexIndicator;

public final class MusicRecordActivity extends AbsActionBarActivity implements RecordView {
	/**
	 * Filled from the router's "song" parameter. Read by AccompanyClickListener and passed to the
	 * presenter in onCreate.
	 */
	@Router.Param(value = "song")
	Song song;

	/**
	 * Passed with song to recorder.setSong in onCreate.
	 */
	@Router.Param(value = "isChorus")
	private boolean chorus = false;

	/**
	 * Saved in onStop so onResume knows whether recording or a countdown was interrupted.
	 */
	private boolean resumeOnStart;
	RecordPresenter recorder;
	private final OnClickListener seekTipListener = SeekTipClickListener.create(this);

	/**
	 * 显示提示
	 */
	void showTips(CharSequence text, OnClickListener listener) {
		// Empty text shows no tip and schedules no hide.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		TextView btnTips = viewFinder.findView(R.id.btn_tips);
		btnTips.setText(text);
		// The given listener is wrapped so every tap on the tip hides it before the optional
		// listener runs.
		btnTips.setOnClickListener(TipsClickListener.create(this, listener));

		// The show animation plays only when the button was hidden, so replacing the text of a
		// visible tip does not replay it.
		if (btnTips.getVisibility() != View.VISIBLE) {
			btnTips.setVisibility(View.VISIBLE);
			btnTips.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ksdk_basic_dialog_show));
		}

		// 3秒后关闭
		runDelayed(HideTipsCallback.create(this), 3000);
	}

	/**
	 * 隐藏提示
	 */
	final boolean hideTips() {
		// Returns whether a tip was visible, which LyricsClickListener uses to swallow the click.
		TextView btnTips = viewFinder.findView(R.id.btn_tips);
		boolean tipsVisible = btnTips.getVisibility() == View.VISIBLE;

		if (tipsVisible) {
			btnTips.setVisibility(View.GONE);
			btnTips.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ksdk_basic_dialog_dismiss));
		}

		// Text and listener are cleared even when the tip was already hidden, so a stale listener
		// cannot fire.
		btnTips.setText("");
		btnTips.setOnClickListener(null);
		return tipsVisible;
	}

	@Override
	public final void onFinish() {
		finish();
	}

	@Override
	public final void showScore(int score) {
		// A score of 0 or less hides the label with INVISIBLE, which keeps its layout space.
		viewFinder.bindView(R.id.txt_score).setVisibility(score > 0 ? View.VISIBLE : View.INVISIBLE)
				.setText(Html.fromHtml(getString(R.string.ksdk_hint_score, score)));
	}

	@Override
	public final void updateProgress(int position, int duration) {
		viewFinder.findLyricsView(R.id.lyrics).setProgress(position);
		viewFinder.bindView(R.id.txt_progress).setText(SdkViewHelper.formatDuration(position));
		viewFinder.bindView(R.id.txt_duration).setText(SdkViewHelper.formatDuration(duration));
		viewFinder.bindView(R.id.progress).setMax(duration).setProgress(position);
	}

	@Override
	public final void showTitle(@NonNull Song song) {
		getTitleBar().setTitle(song.name);
	}

	@Override
	public final void showLyrics(LyricsInfo lyrics) {
		viewFinder.findLyricsView(R.id.lyrics).setLyrics(lyrics);

		if (lyrics == null || lyrics.sentences.size() <= 0 ||
				lyrics.sentences.get(0).getStartTime() <= 6000) {
			// 歌词为空或第一句歌词开始时间小于等于6秒
			return;
		}

		showTips(Html.fromHtml(getString(R.string.ksdk_hint_seek_prefix)),
				seekTipListener);
	}

	@Override
	public final void setAccompany(boolean accompany) {
		viewFinder.bindView(R.id.btn_accompany).setSelected(accompany);
	}

	@Override
	public final void setIndicatorSize(int size) {
		((IndexIndicator) viewFinder.findView(R.id.indicator)).setPointerSize(size);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Created before the views are bound because the complete and re-sing actions capture it.
		recorder = new RecordPresenter(this);

		// 初始化各个 View
		setContentView(R.layout.ksdk_activity_music_record);
		getTitleBar().setAlpha(0);
		setBodyBackground(R.mipmap.ksdk_bg_record0);

		((LyricsView) viewFinder.findView(R.id.lyrics))
				.setTextSize(getResources().getDimensionPixelSize(R.dimen.ksdk_basic_txt_size_2))
				.setLineSpacing(DensityUtils.dpToPx(AppUtils2.getApplication(), 8))
				.setAlignment(LyricsView.Alignment.TOP);

		viewFinder.bindView(R.id.btn_accompany).setOnClick(AccompanyClickListener.create(this));
		viewFinder.bindView(R.id.btn_complete).setOnClickAction(RecordCompleteCallback.create(recorder));
		viewFinder.bindView(R.id.btn_re_sing).setOnClickAction(RecordResetCallback.create(recorder));
		// The lyrics view gets both the click handler and a sentence-selection listener.
		viewFinder.bindView(R.id.lyrics).setOnClick(LyricsClickListener.create(this))
				.setOnSelectSentence(new RecordLyricsListener(this));

		// 设置歌曲
		recorder.setSong(song, chorus);
	}

	@Override
	protected final void onDestroy() {
		recorder.releaseRecording();
		super.onDestroy();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (resumeOnStart) {
			// A simulated tap sends the resume through the same path as a user tapping the lyrics.
			viewFinder.findView(R.id.lyrics).performClick();
		}
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Saved before stopping so onResume can resume only what was interrupted.
		resumeOnStart = recorder.isRecordFinished() || recorder.isCountingDown();
		if (resumeOnStart) {
			recorder.stopEngine();
			recorder.cancelCountdown();
		}
	}
}
