/*
 * Preparation screen that loads a song's details by id, downloads its audio and lyrics file,
 * decrypts and parses the lyrics, and then opens MusicRecordActivity. Once permissions are
 * granted, a scheduled task begins the load. The song detail result then starts two FileDownloader
 * tasks. Static handlers, invoked by small callback objects, update the shared downloadProgress,
 * convertProgress and failed fields. While this runs, a repeating task rotates tips every 2
 * seconds. Any failure calls showReload, which freezes progress and turns the start button into a
 * reload button.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.FileUtils2;
import android.Manifest;
import android.os.Bundle;
import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.ScoringPaths;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.entity.local.SongTb;
import com.iflytek.kmusic.sdk.module.MusicPlayer;
import com.iflytek.kmusic.sdk.module.AppDatabase;
import com.iflytek.kmusic.sdk.module.net.API;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.module.EventDispatcher;
import com.iflytek.module.Router;
import com.iflytek.module.TaskScheduler;
import com.iflytek.module.download.FileDownloader;
import com.iflytek.player.lyrics.LyricsFileCipher;
import com.iflytek.player.lyrics.LyricsInfo;
import com.iflytek.player.lyrics.LyricsParser;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.ToastUtils;

import java.io.File;

/**
 * 歌曲准备界面（下载歌曲数据）
 */
@Router.Route(value = "record")
public final class MusicRecordPrepareActivity extends AbsActionBarActivity {
	@Router.Param(value = "songId")
	String songId;
	Song song;

	/**
	 * 任务 id
	 */
	String tipsTaskId;
	/**
	 * The audio download fraction times 100, truncated. It gets 80% weight in updateProgress.
	 */
	int downloadProgress;
	/**
	 * Stays 0 until the lyrics parse successfully, then becomes 100. It gets 20% weight.
	 */
	int convertProgress;
	/**
	 * Slot 0 holds the audio download and slot 1 the lyrics download. They are kept so a restart
	 * or onDestroy can cancel them.
	 */
	private FileDownloader[] tasks = new FileDownloader[2];
	/**
	 * Set by showReload so later progress callbacks leave the reload button alone. Reset when
	 * downloads restart.
	 */
	private boolean failed = false;

	/**
	 * 转换下载的歌词文件并解析
	 */
	static LyricsInfo convertLyrics(File file) {
		// The downloaded file is decrypted into rawExmlFile and then deleted, so the parser reads
		// the decrypted copy.
		LyricsFileCipher.decryptFile(file, ScoringPaths.SongFiles.rawExmlFile);
		FileUtils2.deleteRecursively(file);
		return new LyricsParser(ScoringPaths.SongFiles.rawExmlFile).parse();
	}

	static Integer nextTipIndex(String[] tips, Integer count) {
		// Maps an ever-growing counter onto the tips array. With 5 tips, count 7 gives index 2.
		return count.intValue() % tips.length;
	}

	/**
	 * Deletes the temporary recording directory. The null result carries no data.
	 */
	static Object clearCache() {
		FileUtils2.deleteRecursively(ScoringPaths.ScoringDirs.tmpRecordDir);
		return null;
	}

	static void onReloadClick(MusicRecordPrepareActivity activity, View view) {
		// Clearing the listener first stops repeated taps from launching the reload task twice.
		view.setOnClickListener(null);
		TaskScheduler.INSTANCE.once(PrepareValueSupplier.getInstance(), PrepareFinishCallback.create(activity));
	}

	static void onSongDetail(MusicRecordPrepareActivity activity, IChangAPI.Response2 result) {
		activity.song = (Song) result.body;
		if (activity.song == null) {
			// With no song body, status -201 shows the offline hint and any other status shows the
			// network-error hint. Either way the screen closes.
			if (-201 == result.status) {
				ToastUtils.showText(R.string.ksdk_hint_song_offline);
			} else {
				SdkViewHelper.showNetworkError();
			}
			activity.finish();
		} else {
			activity.getTitleBar().setTitle(activity.song.name);
			// Any earlier tip rotation is stopped before a new one starts, so only one task writes
			// to txt_tips.
			TaskScheduler.INSTANCE.stopTask(activity.tipsTaskId);
			String[] tips = activity.getResources().getStringArray(R.array.ksdk_record_tips);
			activity.tipsTaskId = TaskScheduler.INSTANCE.forever(2000L, PrepareIndexMapper.create(tips),
					PrepareSelectCallback.create(activity, tips));
			// Downloads start only after song is set, because startDownloads reads its music and
			// irc URLs.
			activity.startDownloads();
			new API.ReportSingRecord(activity.song.uuid).execute();
			Song song = activity.song;
			// The update event is posted only when the insert reports success.
			if (AppDatabase.getInstance().insert(SongTb.of(song))) {
				EventDispatcher.INSTANCE.postEmpty("action.SINGED_SINGER_LIST_UPDATE");
			}
		}
	}

	static void onLyricsConverted(MusicRecordPrepareActivity activity, LyricsInfo lyrics) {
		// Success fills the 20% conversion share. A null parse result counts as a failure.
		if (lyrics != null) {
			activity.convertProgress = 100;
			activity.updateProgress();
		} else {
			activity.showReload();
		}
	}

	static void onMusicDownloaded(MusicRecordPrepareActivity activity, Boolean success) {
		// Success needs no action here, because progress arrives separately through
		// onMusicProgress.
		if (!success) {
			activity.showReload();
		}
	}

	static void onLyricsDownloaded(MusicRecordPrepareActivity activity, Boolean success, File file) {
		if (success) {
			// Decryption and parsing run as a scheduled one-off task, not inside the download
			// callback.
			TaskScheduler.INSTANCE.once(PrepareFileSupplier.create(file), PrepareLyricsCallback.create(activity));
		} else {
			activity.showReload();
		}
	}

	static void onMusicProgress(MusicRecordPrepareActivity activity, Float progress) {
		// Example: a fraction of 0.456 becomes 45 after truncation.
		activity.downloadProgress = (int) (progress * 100.0F);
		activity.updateProgress();
	}

	static void showTip(MusicRecordPrepareActivity activity, String[] tips, Integer index) {
		activity.viewFinder.bindView(R.id.txt_tips).setText(tips[index.intValue()]);
	}

	/**
	 * Same cleanup as clearCache, with a null result.
	 */
	static Object clearCacheBeforeLoad() {
		FileUtils2.deleteRecursively(ScoringPaths.ScoringDirs.tmpRecordDir);
		return null;
	}

	static void startRecord(MusicRecordPrepareActivity activity) {
		// The song travels under the "song" key that MusicRecordActivity reads. No isChorus value
		// is passed.
		Router.build(MusicRecordActivity.class).with("song", activity.song).navigate();
		activity.finish();
	}

	static void onPermissionResult(MusicRecordPrepareActivity activity, Boolean granted) {
		if (granted) {
			TaskScheduler.INSTANCE.once(PrepareStateSupplier.getInstance(), PrepareReloadCallback.create(activity));
		} else {
			activity.finish();
		}
	}

	final void startDownloads() {
		// Reset first so a new attempt shows progress again after a failed one.
		failed = false;
		// Downloaders from a previous attempt are cancelled before their slots are replaced.
		for (FileDownloader task : tasks) {
			if (task != null) {
				task.cancel();
			}
		}

		tasks[0] = new FileDownloader().setUrl(song.music)
				.setFile(ScoringPaths.SongFiles.rawFile)
				.setCompleteCallback(PrepareToggleCallback.create(this))
				.setProgressCallback(PrepareScoreCallback.create(this));
		// The lyrics land beside rawExmlFile with an ".original" suffix. convertLyrics then
		// decrypts them into rawExmlFile itself.
		tasks[1] = new FileDownloader().setUrl(song.irc)
				.setFile(new File(
						ScoringPaths.SongFiles.rawExmlFile.getAbsolutePath() + ".original"))
				.setCompleteCallback(PrepareFileCallback.create(this));

		for (FileDownloader task : tasks) {
			task.start();
		}
	}

	static void loadSongDetail(MusicRecordPrepareActivity activity) {
		new API.GetSongDetail(activity.songId).setCallback(PrepareSongCallback.create(activity)).execute();
	}

	/**
	 * 更新进度
	 */
	final void updateProgress() {
		if (failed) {
			return;
		}

		// Audio counts for 80% and lyrics conversion for 20%. Download 50 with conversion 0 gives
		// 40. Conversion alone gives at most 20, so reaching 100 needs both at 100.
		int p = (int) ((downloadProgress * 0.8f) + (convertProgress * 0.2f));
		viewFinder.bindView(R.id.btn_start).setText(p + "%");
		viewFinder.bindView(R.id.progress).setProgress(p);

		// At 100 the button switches to the start-record text and gets its click action.
		if (p >= 100) {
			viewFinder.bindView(R.id.btn_start).setTextRes(R.string.ksdk_btn_start_record)
					.setOnClickAction(PrepareRetryCallback.create(this));
		}
	}

	/**
	 * 显示重新加载按钮
	 */
	final void showReload() {
		// The flag is set first so any later updateProgress call leaves the reload button in
		// place.
		this.failed = true;
		ToastUtils.showError();
		viewFinder.bindView(R.id.btn_start).setTextRes(R.string.ksdk_btn_reload)
				.setOnClick(PrepareClickListener.create(this));
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ksdk_activity_music_record_prepare);
		clearBodyBelowRule();

		getTitleBar().setAlpha(0);

		// The bar runs from 0 to 100 to match the percentage from updateProgress.
		viewFinder.bindView(R.id.progress).setMax(100).setProgress(0);

		// 检查权限
		checkPermissions(PrepareBoolCallback.create(this),
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.RECORD_AUDIO);

		// 暂停音乐播放
		MusicPlayer.INSTANCE.pause();
	}

	@Override
	protected final void onDestroy() {
		// The tip rotation and both downloads are stopped so they don't outlive the screen.
		TaskScheduler.INSTANCE.stopTask(this.tipsTaskId);
		for (FileDownloader task : tasks) {
			if (task != null) {
				task.cancel();
			}
		}
		super.onDestroy();
	}
}
