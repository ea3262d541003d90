/*
 * Recording screen that asks for audio and storage permissions and then runs an image countdown
 * before starting or restarting a RecordSession. setPlayMode disables the complete and re-sing
 * buttons and schedules one tick per countdown image at 1000 ms intervals. onCountdownTick swaps
 * the image and, on the last tick, re-enables the buttons and runs the session action. The stored
 * countdown task id is stopped before each new countdown and in onStop and onDestroy. Stopping the
 * screen ends the recording, and resuming it performs a click on the re-sing button.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.FileUtils2;
import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.module.MusicPlayer;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

// 清唱
@Router.Route(value = "cappella")
public final class SimpleSingActivity extends AbsActionBarActivity implements RecordView {
	/**
	 * Three countdown images followed by the singing image. The length sets the number of ticks,
	 * and the last entry marks the end of the countdown.
	 */
	final static int[] countdownIcons = {
			R.mipmap.ksdk_ic_countdown3,
			R.mipmap.ksdk_ic_countdown2,
			R.mipmap.ksdk_ic_countdown1,
			R.mipmap.ksdk_ic_simple_sing
	};
	/**
	 * Set in onStop and cleared in onResume, which then restarts through the re-sing button.
	 */
	private boolean wasStopped;
	/**
	 * Id of the running countdown task.
	 */
	private String countdownTask;
	RecordSession controller;

	static void restartSing(SimpleSingActivity activity) {
		// The current recording is stopped before the countdown, so the restart begins from a
		// stopped session.
		activity.controller.stopRecording();
		RecordSession controller = activity.controller;
		activity.setPlayMode(SessionRestartCallback.create(controller));
	}

	/**
	 * 倒计时每秒更新提示图标，最后一张时恢复按钮并执行回调
	 */
	static void onCountdownTick(SimpleSingActivity activity, Action onCountdownEnd, Integer count) {
		ImageView imgTips = (ImageView) activity.viewFinder.findView(R.id.img_tips);
		imgTips.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.ksdk_basic_dialog_show));
		// Counts are 1-based. Tick 1 shows the first image, and with 4 images tick 4 shows the
		// singing image and ends the countdown.
		imgTips.setImageResource(countdownIcons[count.intValue() - 1]);
		if (count.intValue() == countdownIcons.length) {
			activity.viewFinder.bindView(R.id.btn_complete).setClickable(true);
			activity.viewFinder.bindView(R.id.btn_re_sing).setClickable(true);
			// A null end action means only the buttons are re-enabled.
			if (onCountdownEnd != null) {
				onCountdownEnd.run();
			}
		}
	}

	static void onPermissionResult(SimpleSingActivity activity, Boolean granted) {
		if (granted) {
			TaskScheduler.INSTANCE.once(ActivityValueSupplier.getInstance(), ActivityStateCallback.create(activity));
		} else {
			activity.finish();
		}
	}

	/**
	 * 开始倒计时，结束后执行回调
	 */
	private void setPlayMode(Action onCountdownEnd) {
		// The buttons stay disabled during the countdown so complete or re-sing cannot cut into
		// it.
		viewFinder.bindView(R.id.btn_complete).setClickable(false);
		viewFinder.bindView(R.id.btn_re_sing).setClickable(false);
		// The image is reset with resource 0 before the first tick.
		viewFinder.bindView(R.id.img_tips).setImageRes(0);

		// Stopping the previous task first keeps two countdowns from ticking on the same image.
		TaskScheduler.INSTANCE.stopTask(countdownTask);
		countdownTask = TaskScheduler.INSTANCE.specific(countdownIcons.length, 1000,
				ActivityProgressCallback.create(this, onCountdownEnd));
	}

	static void showModeNotSupported() {
		ToastUtils.showText(R.string.ksdk_hint_mode_not_support);
	}

	static void startSing(SimpleSingActivity activity) {
		RecordSession controller = activity.controller;
		// The session's start action runs after the countdown. restartSing instead stops the
		// session first and runs the restart action.
		activity.setPlayMode(SessionStartCallback.create(controller));
	}

	static Object clearCache() {
		// Deletes the temporary recording directory. The null result carries no data.
		FileUtils2.deleteRecursively(ScoringPaths.ScoringDirs.tmpRecordDir);
		return null;
	}

	@Override
	public final void onFinish() {
		finish();
	}

	@Override
	public final void showScore(int score) {

	}

	@Override
	public final void updateProgress(int position, int duration) {
		viewFinder.bindView(R.id.txt_progress).setText(SdkViewHelper.formatDuration(position));
		viewFinder.bindView(R.id.txt_duration).setText(SdkViewHelper.formatDuration(duration));
		viewFinder.bindView(R.id.progress).setMax(duration).setProgress(position);
	}

	@Override
	public final void showTitle(@NonNull Song song) {
	}

	@Override
	public final void showLyrics(LyricsInfo lyrics) {

	}

	@Override
	public final void setAccompany(boolean accompany) {
		viewFinder.bindView(R.id.btn_accompany).setSelected(accompany);
	}

	@Override
	public final void setIndicatorSize(int size) {
		// 这里不需要指示器
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before the views are bound because the complete action captures it.
		this.controller = new RecordSession(this);
		setContentView(R.layout.ksdk_activity_simple_sing);

		getTitleBar().setTitleRes(R.string.ksdk_btn_simple_sing).setAlpha(0);

		setBodyBackground(R.mipmap.ksdk_bg_record0);
		viewFinder.bindView(R.id.btn_accompany).setOnClick(FinishClickListener.getInstance());
		viewFinder.bindView(R.id.btn_complete).setOnClickAction(SessionFinishCallback.create(controller));
		viewFinder.bindView(R.id.btn_re_sing).setOnClick(ActivityClickListener.create(this));
		checkPermissions(ActivityBoolCallback.create(this),
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// 暂停音乐播放
		MusicPlayer.INSTANCE.pause();
	}

	@Override
	protected final void onDestroy() {
		// The countdown stops before the recording, so no late tick can start the session after it
		// has been stopped.
		TaskScheduler.INSTANCE.stopTask(countdownTask);
		controller.stopRecording();
		super.onDestroy();
	}

	@Override
	protected final void onResume() {
		super.onResume();
		if (wasStopped) {
			wasStopped = false;
			// A simulated re-sing tap runs the normal re-sing path after the stop done in onStop.
			viewFinder.findView(R.id.btn_re_sing).performClick();
		}
	}

	@Override
	protected final void onStop() {
		super.onStop();
		// Flags the stop so onResume restarts, then ends any countdown and the recording.
		this.wasStopped = true;
		TaskScheduler.INSTANCE.stopTask(this.countdownTask);
		controller.stopRecording();
	}
}
