/*
 * Wraps the native CameraPlayer to play live camera video, or a timeline of recorded video, on a
 * Surface, and reports state, buffering, size and error events to a list of IPlaybackCallback
 * objects. A static PlayerCounter that starts at 1 limits live instances. GetVideoPlayerTask waits
 * on that counter and builds a player once a slot is free, and close() gives the slot back, either
 * through CloseVideoPlayerTask after the native teardown or directly when no native player exists.
 * setUrl or setTimeline builds a fresh CameraPlayer, wires the listener fields to it and calls
 * prepareAsync. Native events then come back through onInfo, onMessage and onVideoSizeChanged, and
 * start, pause and seekTo drive playback.
 */
package com.arcsoft.closeli.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.arcsoft.MediaPlayer.ArcMediaPlayer;
import com.arcsoft.MediaPlayer.CameraPlayer;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.fullrelay.FullRelayProxy;
import com.arcsoft.closeli.fullrelay.Mp4MuxProxy;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.utils.CloseliUtils;
import com.arcsoft.closeli.utils.DirectoryUtils;

import java.util.ArrayList;
import java.util.List;

public class LivePreviewVideoPlayer implements IVideoPlayer {
	/**
	 * The current native player. It is replaced by each data-source call and cleared by close(),
	 * so most methods treat null as meaning no playback.
	 */
	CameraPlayer player;
	private SurfaceHolder surfaceHolder;
	private FullRelayProxy fullRelayProxy;
	private Mp4MuxProxy muxProxy;
	private String savePath;
	private CameraInfo cameraInfo;
	/**
	 * Read only when a native player is built, so changing it affects the next setUrl or
	 * setTimeline, not a player that already exists.
	 */
	private boolean openGlEnabled = true;
	boolean prepared = false;
	/**
	 * Set to true by setUrl and to false by setTimeline. pause() refuses to run while this is
	 * true.
	 */
	private boolean liveMode = true;
	private int videoWidth, videoHeight;
	/**
	 * Holds the raw width and height reported by the last size event, before any aspect
	 * correction, unlike videoWidth and videoHeight.
	 */
	private int[] videoSize = new int[2];
	/**
	 * Numeric state reported to callbacks. 8 is the resting value set by the field, init() and
	 * every error or close path. The data-source methods use 2, rendering uses 5, close uses 6
	 * then 1, pause uses 7, start uses 4, and errors use 0.
	 */
	int status = 8;
	/**
	 * Volumes are kept here so that a player built later starts at the last values passed to
	 * setVolume.
	 */
	private float leftVolume = 1.0f;
	private float rightVolume = 1.0f;
	List<IPlaybackCallback> callbacks = new ArrayList<IPlaybackCallback>();

	public static final int CAPTUREFRAME_SUCCESS = 0;
	public static final int CAPTUREFRAME_ERROR = 1;
	public static final int CAPTUREFRAME_NO_SPACE = 2;
	public static final int CAPTUREFRAME_CREATE_FLODER_FAILED = 3;
	public static final int CAPTUREFRAME_NO_VIDEO = 4;

	/**
	 * Passed to setHardwareMode on each newly built native player.
	 */
	private boolean hwDecodeSupported = false;
	// set once close() has given back the slot that GetVideoPlayerTask took for this player
	private boolean slotReturned = false;

	/**
	 * Each listener object wraps this instance, and the data-source methods attach it to every new
	 * CameraPlayer before prepareAsync.
	 */
	ArcMediaPlayer.OnCompletionListener completionListener = new PlayerCompletionListener(
			this);
	ArcMediaPlayer.OnPreparedListener preparedListener = new PlayerPreparedListener(
			this);
	ArcMediaPlayer.OnErrorListener errorListener = new PlayerErrorListener(
			this);
	ArcMediaPlayer.OnInfoListener infoListener = new PlayerInfoListener(this);
	ArcMediaPlayer.onMessageListener messageListener = new PlayerMessageListener(
			this);
	ArcMediaPlayer.OnBufferingUpdateListener bufferingListener = new PlayerBufferingListener(
			this);
	ArcMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new PlayerVideoSizeListener(
			this);

	static {
		// Native libraries are loaded in dependency order, with base and crypto libraries before
		// the player layers. An Exception here is logged and class initialisation carries on.
		try {
			System.loadLibrary("mv3_platform");
			System.loadLibrary("mv3_common");

			System.loadLibrary("crypto");
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("protobuf");
			System.loadLibrary("ssl");

			System.loadLibrary("audiobuffer");
			System.loadLibrary("tcpbuffer");
			System.loadLibrary("mv3_sourceparser");
			System.loadLibrary("mv3_mpplat");
			System.loadLibrary("mv3_playerbase");
			System.loadLibrary("mv3_rtplayer");
			int version = CloseliUtils.getSystemVersion();
			// SDK level 14 or higher selects the alternate JNI binding.
			if (version >= 14) {
				System.loadLibrary("mv3_jni_4.0");
			} else {
				System.loadLibrary("mv3_jni");
			}
		} catch (Exception ex) {
			Log.info("LIVEPREVIEWVIDEOPLAYER", ex,
					"load libs for live preview player error");
		}
	}

	// Number of player instances that may still be handed out
	private static PlayerCounter playerCounter = new PlayerCounter(1);

	/**
	 * The first callback is added without the duplicate check that addCallback performs.
	 */
	public LivePreviewVideoPlayer(IPlaybackCallback callback) {
		this.callbacks.add(callback);
	}

	/**
	 * Builds an index=value list only for logging. For example {100, 200} gives "0=100;1=200;". It
	 * returns null when SDK logging is off or the array is null or empty.
	 */
	private String timelineToString(long[] timeline) {
		if (!Log.isSDKLogEnabled() || timeline == null || timeline.length == 0) {
			return null;
		}

		StringBuilder builder = new StringBuilder();

		for (int i = 0; i < timeline.length; i++) {
			builder.append(String.format("%s=%s;", i, timeline[i]));
		}

		return builder.toString();
	}

	/**
	 * Hands out player instances one slot at a time. The caller's IVideoPlayerCallback receives
	 * the new player from a background thread.
	 */
	public static class GetVideoPlayerTask {
		private IPlaybackCallback playbackCallback;
		private IVideoPlayerCallback playerCallback;
		private boolean cancelled = false;

		private CameraInfo cameraInfo = null;
		private String savePath = null;

		public GetVideoPlayerTask(IPlaybackCallback playbackCallback,
				IVideoPlayerCallback playerCallback) {
			this.playbackCallback = playbackCallback;
			this.playerCallback = playerCallback;
		}

		/**
		 * Hands this task to a GetVideoPlayerRunnable on a new thread, so the caller never blocks
		 * on the counter wait.
		 */
		public void start() {
			new Thread(new GetVideoPlayerRunnable(this),
					"GetVideoPlayerThread").start();
		}

		/**
		 * The first count read is made outside the lock and is only logged and used to decide
		 * whether to wait. After the wait, the count is read again under the lock before a slot is
		 * taken.
		 */
		final void doJob() {
			int count = playerCounter.getCount();

			Log.d("LIVEPREVIEWVIDEOPLAYER", "current player counter: " + count);

			synchronized (playerCounter) {
				// Waits at most once for a notifyAll from a close path or from cancel(). An
				// interrupt is logged and falls through to the recheck below.
				if (!cancelled && count <= 0) {
					try {
						playerCounter.wait();
					} catch (InterruptedException ex) {
						Log.info("LIVEPREVIEWVIDEOPLAYER", ex,
								"current player counter dojob");
					}
				}
				count = playerCounter.getCount();
				// A cancelled task, or one still without a slot, ends without calling
				// playerCallback.
				if (cancelled || count <= 0) {
					Log.d("LIVEPREVIEWVIDEOPLAYER",
							String.format(
									"GetVideoPlayerTask end, cancel=[%s], count=[%s]",
									cancelled, count));
				} else {
					Log.d("LIVEPREVIEWVIDEOPLAYER", "GetVideoPlayerTask start");

					// The slot is taken before the player is built, so the count already reflects
					// this instance when the callback runs.
					playerCounter.decrement();
					LivePreviewVideoPlayer player = new LivePreviewVideoPlayer(
							playbackCallback);
					player.cameraInfo = cameraInfo;
					player.savePath = savePath;
					Log.d("LIVEPREVIEWVIDEOPLAYER",
							"GetVideoPlayerTask end, invoke callback, player = "
									+ player);
					// Runs while the playerCounter monitor is held, so close paths on other
					// threads that return a slot wait until this callback returns.
					playerCallback.onGetPlayerInstance(player);
				}
			}
		}

		/**
		 * Setting the flag and calling notifyAll under the same monitor means a doJob blocked in
		 * wait() wakes up, sees cancelled and exits.
		 */
		public void cancel() {
			synchronized (playerCounter) {
				cancelled = true;
				playerCounter.notifyAll();
			}
			Log.d("LIVEPREVIEWVIDEOPLAYER", "GetVideoPlayerTask user canceled the process");
		}
	}

	/**
	 * A boxed counter whose methods lock on the counter itself. That same monitor serves for wait
	 * and notifyAll in the outer code, so the check-and-decrement and the increment-and-notify
	 * steps are each atomic.
	 */
	private static class PlayerCounter {
		private Integer count = 1;

		public PlayerCounter(int initCount) {
			count = initCount;
		}

		public int getCount() {
			synchronized (this) {
				return count;
			}
		}

		public void increment() {
			synchronized (this) {
				count++;
			}
		}

		public void decrement() {
			synchronized (this) {
				count--;
			}
		}
	}

	/**
	 * Tears down one native player together with its relay and mux proxies. When releaseCounter is
	 * true, it returns the counter slot afterwards.
	 */
	static class CloseVideoPlayerTask {
		private final CameraPlayer cameraPlayer;
		private FullRelayProxy relayProxy;
		private final Mp4MuxProxy muxProxy;
		private final boolean releaseCounter;

		public CloseVideoPlayerTask(CameraPlayer cameraPlayer,
				FullRelayProxy relayProxy, Mp4MuxProxy muxProxy,
				boolean releaseCounter) {
			this.cameraPlayer = cameraPlayer;
			this.relayProxy = relayProxy;
			this.muxProxy = muxProxy;
			this.releaseCounter = releaseCounter;
		}

		/**
		 * The native player is stopped, reset and released before the proxies are uninitialised.
		 * The slot is returned last, so a waiting GetVideoPlayerTask cannot build a new player
		 * before this one is gone.
		 */
		final void closePlayer() {
			CameraPlayer player = cameraPlayer;

			Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
					"CloseVideoPlayerTask start, CameraPlayer=[%s]", player));

			player.stop();
			Log.d("LIVEPREVIEWVIDEOPLAYER", "player stop");
			player.reset();
			Log.d("LIVEPREVIEWVIDEOPLAYER", "player reset");
			player.release();
			Log.d("LIVEPREVIEWVIDEOPLAYER", "player release");

			if (this.relayProxy != null) {
				Log.d("LIVEPREVIEWVIDEOPLAYER", "uinit full relay");
				this.relayProxy.uninit();
				this.relayProxy = null;
			}

			if (this.muxProxy != null) {
				this.muxProxy.uninit();
			}

			if (releaseCounter) {
				// The increment and notifyAll happen together under the lock, so a doJob waiting
				// for a slot rechecks and sees the new count.
				synchronized (playerCounter) {
					playerCounter.increment();
					playerCounter.notifyAll();
				}
			}

			Log.d("LIVEPREVIEWVIDEOPLAYER", "CloseVideoPlayerTask end");
		}

		/**
		 * Hands the task to a PlayerCompletionRunnable on a thread named StopVideoPlayThread.
		 * close() therefore returns before the native teardown finishes.
		 */
		protected void stopAsync() {
			new Thread(new PlayerCompletionRunnable(this),
					"StopVideoPlayThread").start();
		}
	}

	/**
	 * Reads the decoded size from the native player and replaces the width with one derived from
	 * the height and the aspect code, keeping the height. For a height of 720, code 1 gives 960,
	 * code 2 gives 1280, and code 3 gives 72000 / 221 = 325. Any other code keeps the decoded
	 * width.
	 */
	private void adjustVideoSize(ArcMediaPlayer mp) {
		videoWidth = mp.getVideoWidth();
		videoHeight = mp.getVideoHeight();
		int aspect = player.getAspectRatio();

		Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
				"Before resize video size, aspect=[%s], orgWidth=[%s], orgHeight=[%s]",
				aspect, videoWidth, videoHeight));

		switch (aspect) {
		case 1:
			videoWidth = (videoHeight * 4) / 3;
			break;
		case 2:
			videoWidth = (videoHeight * 16) / 9;
			break;
		case 3:
			videoWidth = videoHeight * 100 / 221;
			break;
		default:
			break;
		}

		Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
				"After resize video size, aspect=[%s], newWidth=[%s], newHeight=[%s]",
				aspect, videoWidth, videoHeight));
	}

	/**
	 * Builds a new CameraPlayer for a live URL. Returns true once prepareAsync has been issued,
	 * and false after reporting an error.
	 */
	private boolean setDataSourceAsync(Context context, String url) {
		liveMode = true;
		// When a save path is set, a mux proxy is created on first use and its record handle is
		// appended to the URL as ";muxhandle=...".
		if (!TextUtils.isEmpty(savePath)) {
			initMuxProxy();
			url = url + ";muxhandle=" + muxProxy.prepareForRecord(cameraInfo, savePath);
		}
		Log.d("LIVEPREVIEWVIDEOPLAYER", "setDataSourceAsync start: " + url);
		Log.d("LIVEPREVIEWVIDEOPLAYER", "setDataSourceAsync save path: " + savePath);

		this.status = 2;

		// 设置手动释放的默认状态
		this.prepared = false;

		// 设置默认值
		this.videoHeight = 0;
		this.videoWidth = 0;
		// Clears the size from any previous stream, so the first size event always counts as a
		// change in onVideoSizeChanged.
		this.videoSize[0] = (this.videoSize[1] = 0);

		try {
			player = new CameraPlayer();

			setPlayerLogLevel();

			player.setConfigFile(
					context,
					DirectoryUtils.getAppFilesDir()
							+ "MV3Plugin.ini");
			player.setBenchmark(2);
			// Every listener is attached before setDataSource and prepareAsync, so no early native
			// event goes unheard.
			player.reset();
			player.setDisplayRate(15);
			player.setOnBufferingUpdateListener(this.bufferingListener);
			player.setOnCompletionListener(this.completionListener);
			player.setOnErrorListener(this.errorListener);
			player.setOnInfoListener(this.infoListener);
			player.setOnMessageListener(this.messageListener);
			player.setOnPreparedListener(this.preparedListener);
			player.setOnVideoSizeChangedListener(this.videoSizeListener);
			player.setDataSource(url);
			// surfaceHolder may still be null here. A later setSurface call applies the holder to
			// this player.
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setVolume(this.leftVolume, this.rightVolume);
			// 设置在播放的时候，屏幕不锁
			player.setScreenOnWhilePlaying(true);
			player.setHardwareMode(hwDecodeSupported);

			if (openGlEnabled)
				player.setConfig(150994978, 1);
			player.prepareAsync();

			// 这里没有调用播放器的prepare()接口，而是直接调用prepareAsync()
			for (IPlaybackCallback callback : this.callbacks) {
				// Callbacks see status 2 only after prepareAsync has been issued.
				callback.onPlayerStatusChanged(this, this.status);
			}

			Log.d("LIVEPREVIEWVIDEOPLAYER", "setDataSourceAsync end");

			return true;
		} catch (Exception ex) {
			Log.info("LIVEPREVIEWVIDEOPLAYER", ex, "setDataSourceAsync occur unexpected exception");

			// Errors are reported as status 0 with extra code 1, and then the status drops back to
			// the resting value 8.
			this.status = 0;

			for (IPlaybackCallback callback : this.callbacks) {
				callback.onPlayerStatusChanged(this, this.status, 1);
			}

			// 状态置为默认状态
			this.status = 8;
		}

		return false;
	}

	/**
	 * Same construction as setDataSourceAsync, but for recorded playback. It clears liveMode so
	 * pause() is allowed, and passes the timeline to the player before the path is set.
	 */
	private boolean setDataSourceWithTimeline(Context context,
			long[] timelineList, String path) {
		liveMode = false;

		if (!TextUtils.isEmpty(savePath)) {
			initMuxProxy();
			path = path + ";muxhandle=" + muxProxy.prepareForRecord(cameraInfo, savePath);
		}
		Log.d(
				"LIVEPREVIEWVIDEOPLAYER",
				String.format(
						"setDataSourceAsync with timeline start: path=[%s], timeline=[%s]",
						path, timelineToString(timelineList)));

		this.status = 2;

		// 设置手动释放的默认状态
		this.prepared = false;

		// 设置默认值
		this.videoHeight = 0;
		this.videoWidth = 0;
		this.videoSize[0] = (this.videoSize[1] = 0);

		try {
			player = new CameraPlayer();

			setPlayerLogLevel();
			player.setConfigFile(
					context,
					DirectoryUtils.getAppFilesDir()
							+ "MV3Plugin.ini");
			player.setBenchmark(2);
			player.reset();
			player.setDisplayRate(15);
			player.setOnBufferingUpdateListener(this.bufferingListener);
			player.setOnCompletionListener(this.completionListener);
			player.setOnErrorListener(this.errorListener);
			player.setOnInfoListener(this.infoListener);
			player.setOnMessageListener(this.messageListener);
			player.setOnPreparedListener(this.preparedListener);
			player.setOnVideoSizeChangedListener(this.videoSizeListener);

			player.setTimelineList(timelineList);

			player.setDataSource(path);
			player.setDisplay(surfaceHolder);
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setVolume(this.leftVolume, this.rightVolume);
			// 设置在播放的时候，屏幕不锁
			player.setScreenOnWhilePlaying(true);
			player.setHardwareMode(hwDecodeSupported);

			if (openGlEnabled)
				player.setConfig(150994978, 1);

			player.prepareAsync();

			// 这里没有调用播放器的prepare()接口，而是直接调用prepareAsync()
			for (IPlaybackCallback callback : this.callbacks) {
				callback.onPlayerStatusChanged(this, this.status);
			}

			Log.d("LIVEPREVIEWVIDEOPLAYER", "setDataSourceAsync end");

			return true;
		} catch (Exception ex) {
			Log.info("LIVEPREVIEWVIDEOPLAYER", ex, "setDataSourceAsync occur unexpected exception");

			this.status = 0;

			for (IPlaybackCallback callback : this.callbacks) {
				callback.onPlayerStatusChanged(this, this.status, 1);
			}

			// 状态置为默认状态
			this.status = 8;
		}

		return false;
	}

	/**
	 * Maps native info codes. 701 and 702 turn the buffering indicator on and off, and 900 sets
	 * status 5, which isRendering() tests. It always returns false.
	 */
	boolean onInfo(ArcMediaPlayer mp, int what, int extra) {
		if (what == 701) {
			// Starts buffering data
			Log.d("LIVEPREVIEWVIDEOPLAYER", "info listener buffering start");
			for (IPlaybackCallback callback : this.callbacks) {
				callback.onPlayerBuffering(this, true);
			}
		} else if (what == 702) {
			Log.d("LIVEPREVIEWVIDEOPLAYER", "info listener buffering end");
			for (IPlaybackCallback callback : callbacks) {
				callback.onPlayerBuffering(this, false);
			}
		} else if (what == 900) {
			Log.d("LIVEPREVIEWVIDEOPLAYER", "OnInfoListener: MEDIA_INFO_RENDERING_START");

			status = 5;
			for (IPlaybackCallback callback : callbacks) {
				callback.onPlayerRendering(this, true);
			}
		}
		return false;
	}

	/**
	 * Creates and initialises the mux proxy only once per player. close() clears the field, so the
	 * next player gets a new proxy.
	 */
	private void initMuxProxy() {
		if (muxProxy == null) {
			muxProxy = new Mp4MuxProxy();
			muxProxy.init();
		}
	}

	/**
	 * Returns false and ignores the message when it comes from a native player other than the
	 * current one, such as one still closing in the background.
	 */
	final boolean onMessage(ArcMediaPlayer mp, int msgInfo, int msgLevel) {
		Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
				"onMessageListener, messsageinfo: %s, level: %s", msgInfo,
				msgLevel));
		boolean result = true;
		if (mp != LivePreviewVideoPlayer.this.player) {
			result = false;
		} else {
			// Three message codes are treated as fatal. The code is passed as the extra value with
			// status 0, and then the status resets to 8.
			if (msgInfo == 12897) {
				status = 0;
				for (IPlaybackCallback callback : callbacks) {
					callback.onPlayerStatusChanged(this, status, msgInfo);
				}
				status = 8;
			} else if (msgInfo == 12898) {
				status = 0;
				for (IPlaybackCallback callback : callbacks) {
					callback.onPlayerStatusChanged(this, status, msgInfo);
				}
				status = 8;
			} else if (msgInfo == -29) {
				status = 0;
				for (IPlaybackCallback callback : callbacks) {
					callback.onPlayerStatusChanged(this, status, msgInfo);
				}
				status = 8;
			} else if (msgInfo == 32780) {
				Log.d("LIVEPREVIEWVIDEOPLAYER", "message listener p2p buffering start");
				for (IPlaybackCallback callback : callbacks) {
					callback.onPlayerBuffering(this, true);
				}
			} else if (msgInfo == 32781) {
				Log.d("LIVEPREVIEWVIDEOPLAYER", "message listener p2p buffering end");
				for (IPlaybackCallback callback : callbacks) {
					callback.onPlayerBuffering(this, false);
				}
			}

			// The level check is separate from the chain above. At level 260, one code is fatal
			// and two others toggle buffering. Another level carries the on and off state of magic
			// zoom in msgInfo.
			if (msgLevel == 260) {
				if (msgInfo == -22) {
					status = 0;
					for (IPlaybackCallback callback : callbacks) {
						callback.onPlayerStatusChanged(this, status, msgInfo);
					}
					status = 8;
				} else if (msgInfo == -23) {
					Log.d("LIVEPREVIEWVIDEOPLAYER", "message listener buffering start");
					for (IPlaybackCallback callback : callbacks) {
						callback.onPlayerBuffering(this, true);
					}
				} else if (msgInfo == -24) {
					Log.d("LIVEPREVIEWVIDEOPLAYER", "message listener buffering end");
					for (IPlaybackCallback callback : callbacks) {
						callback.onPlayerBuffering(this, false);
					}
				}
			} else if (msgLevel == 83886187) {
				if (msgInfo == 1) {
					Log.d("LIVEPREVIEWVIDEOPLAYER", "magic_zoom_on");
					for (IPlaybackCallback callback : callbacks) {
						callback.onPlayerMagicZoomStatusChanged(true);
					}
				} else if (msgInfo == 0) {
					Log.d("LIVEPREVIEWVIDEOPLAYER", "magic_zoom_off");
					for (IPlaybackCallback callback : callbacks) {
						callback.onPlayerMagicZoomStatusChanged(false);
					}
				}
			}
		}

		return result;
	}

	/**
	 * Maps the app log level onto the player's scale. 65535 gives 2, 255 gives 1, and any other
	 * value gives 0.
	 */
	private void setPlayerLogLevel() {
		int logLevel = Log.getLogLevel();

		if (logLevel == 65535) {
			player.setLogLevel(2);
			Log.d("LIVEPREVIEWVIDEOPLAYER", "Set player log level to 2.");
		} else if (logLevel == 255) {
			player.setLogLevel(1);
			Log.d("LIVEPREVIEWVIDEOPLAYER", "Set player log level to 1.");
		} else {
			player.setLogLevel(0);
			Log.d("LIVEPREVIEWVIDEOPLAYER", "Set player log level to 0.");
		}
	}

	/**
	 * The raw size is always stored in videoSize. For non-negative sizes, the aspect correction
	 * runs again when the size differs from the stored corrected size, and callbacks receive the
	 * corrected values. Negative sizes go to callbacks unchanged.
	 */
	final void onVideoSizeChanged(ArcMediaPlayer mp, int width, int height) {
		if (mp != player) {
			return;
		}
		Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
				"videoSizeListener org: width=[%s], height=[%s]", width, height));

		this.videoSize[0] = width;
		this.videoSize[1] = height;

		if ((width >= 0) && (height >= 0)) {
			if ((this.videoWidth != width) || (this.videoHeight != height)) {
				Log.d("LIVEPREVIEWVIDEOPLAYER", String.format(
						"Video size not match the old width and height, width=[%s], height=[%s]",
						this.videoWidth, this.videoHeight));
				adjustVideoSize(mp);
			}

			for (IPlaybackCallback callback : this.callbacks) {
				callback.onPlayerVideoSizeChanged(this, this.videoWidth,
						this.videoHeight);
			}
		} else {
			for (IPlaybackCallback callback : this.callbacks) {
				callback.onPlayerVideoSizeChanged(this, width, height);
			}
		}
	}

	@Override
	public void addCallback(IPlaybackCallback callback) {
		// Adding the same callback twice is ignored, so each callback is notified once.
		if (!this.callbacks.contains(callback))
			this.callbacks.add(callback);
	}

	public void bindCamera(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	@Override
	public Bitmap captureFrame() {
		Bitmap bitmap = null;
		if (player != null) {
			try {
				// Returns null when there is no player or when the native capture throws.
				bitmap = player.captureFrame(4);
			} catch (Exception ex) {
				Log.info("LIVEPREVIEWVIDEOPLAYER", ex, "captureFrame unexpected exception");
			}
		}
		return bitmap;
	}

	/**
	 * Clears the player and mux fields at once, and the native teardown runs on another thread.
	 * Callbacks then see status 1, after which the status returns to 8.
	 */
	@Override
	public void close() {
		Log.d("LIVEPREVIEWVIDEOPLAYER", "Close player start");

		// 标记为正在关闭
		this.status = 6;

		this.prepared = false;

		if (player != null) {
			// Passes true so the background task returns the counter slot after the native
			// release.
			new CloseVideoPlayerTask(player, fullRelayProxy, muxProxy, true)
					.stopAsync();
			player = null;
			muxProxy = null;
		} else if (!slotReturned) {
			// Never given a URL: there is no native player to tear down, but the slot goes back.
			synchronized (playerCounter) {
				playerCounter.increment();
				playerCounter.notifyAll();
			}
		}
		// Set on both paths, so a second close() without a player cannot return the slot again.
		slotReturned = true;

		// 标记为已经关闭了
		this.status = 1;
		for (IPlaybackCallback callback : callbacks) {
			callback.onPlayerStatusChanged(this, status);
		}

		this.status = 8;

		Log.d("LIVEPREVIEWVIDEOPLAYER", "Close player end");
	}

	@Override
	public int[] getAspectRatio() {
		int aspect[] = new int[2];
		if (player != null) {
			int value = player.getAspectRatio();
			Log.d("LIVEPREVIEWVIDEOPLAYER", String.format("Video aspect: %s", value));
			switch (value) {
			case 2:
				aspect[0] = 16;
				aspect[1] = 9;
				break;
			case 1:
				aspect[0] = 4;
				aspect[1] = 3;
				break;
			case 3:
				aspect[0] = 100;
				aspect[1] = 221;
				break;
			}
		}
		return aspect;
	}

	/**
	 * Over P2P, the current playback position is added to the relay's camera time. Otherwise the
	 * relay time is used alone. It returns -1 when no relay proxy is set.
	 */
	public long getCameraRealTime() {
		if (fullRelayProxy != null)
			if (fullRelayProxy.isViaP2p()) {
				return fullRelayProxy.getCameraRealTime() + getCurrentPosition();
			} else {
				return fullRelayProxy.getCameraRealTime();
			}
		return -1;
	}

	@Override
	public int getCurrentPosition() {
		if (player != null) {
			return player.getCurrentPosition();
		}
		return -1;
	}

	@Override
	public int getDuration() {
		if (player != null) {
			return player.getDuration();
		} else {
			return -1;
		}
	}

	@Override
	public float getLeftVolume() {
		return leftVolume;
	}

	public Mp4MuxProxy getMuxProxy() {
		return muxProxy;
	}

	@Override
	public int getResolutionHeight() {
		return videoHeight;
	}

	@Override
	public int getResolutionWidth() {
		return videoWidth;
	}

	@Override
	public float getRightVolume() {
		return rightVolume;
	}

	@Override
	public int getStatus() {
		return status;
	}

	public boolean hasP2pConnection() {
		return player != null && player.isP2PConnected();
	}

	@Override
	public void init() {
		this.status = 8;
		this.videoWidth = this.videoHeight = 0;
	}

	@Override
	public boolean isRendering() {
		return status == 5;
	}

	@Override
	public void pause() {
		if (player == null) {
			throw new IllegalStateException("Player has not been initialized");
		}

		if (liveMode) {
			throw new IllegalStateException(
					"Can not pause player in live video mode.");
		}

		if (status == 7) {
			Log.d("LIVEPREVIEWVIDEOPLAYER", "player already paused.");
			return;
		}

		Log.d("LIVEPREVIEWVIDEOPLAYER", "player paused.");
		player.pause();
		this.status = 7;
		for (IPlaybackCallback callback : callbacks) {
			callback.onPlayerStatusChanged(this, status);
		}
	}

	@Override
	public void setDisplayRect(int left, int top, int right, int bottom) {
	}

	@Override
	public void removeCallback(IPlaybackCallback callback) {
		if (this.callbacks.contains(callback))
			this.callbacks.remove(callback);
	}

	/**
	 * 使相机播放指定位置
	 */
	@Override
	public void seekTo(int timeMs) {
		if (this.player == null) {
			throw new IllegalStateException("Player has not been initialized");
		}
		Log.d("LIVEPREVIEWVIDEOPLAYER", "player seek to " + timeMs);

		this.player.seekTo(timeMs);
	}

	public void setFullRelayProxy(FullRelayProxy fullRelayProxy) {
		this.fullRelayProxy = fullRelayProxy;
	}

	public void setSupportHwDecode(boolean hw) {
		this.hwDecodeSupported = hw;
	}

	@Override
	public void setSurface(SurfaceHolder holder) {
		surfaceHolder = holder;
		Log.d("LIVEPREVIEWVIDEOPLAYER", "SetSurface, holder: " + holder + ", player: "
				+ player);
		if (player != null)
			player.setDisplay(holder);
	}

	@Override
	public void setTimeline(Context context, String url, long[] timeline) {
		setDataSourceWithTimeline(context, timeline, url);
	}

	@Deprecated
	public void setTimeline(long[] timelineList) {
		if (player == null || timelineList == null) {
			return;
		}

		if (timelineList.length > 1) {
			Log.d("LIVEPREVIEWVIDEOPLAYER", "TimelineInfo: "
					+ timelineToString(timelineList));
			player.setTimelineList(timelineList);
		}
	}

	@Override
	public void setUrl(Context context, String url) {
		setDataSourceAsync(context, url);
	}

	@Override
	public void setVolume(float left, float right) {
		leftVolume = left;
		rightVolume = right;
		if (player != null) {
			player.setVolume(left, right);
		}
	}

	@Override
	public boolean start() {
		if (player == null || !(status == 3 || status == 7)) {
			Log.d("LIVEPREVIEWVIDEOPLAYER", "Start playing: invalid player status: "
					+ status);
			return false;
		}
		Log.d("LIVEPREVIEWVIDEOPLAYER", "Start playing");
		player.start();
		status = 4;
		for (IPlaybackCallback callback : callbacks) {
			callback.onPlayerStatusChanged(this, status);
		}
		return true;
	}

	public void updateSurface(SurfaceHolder holder, int format, int width) {
		Log.d("LIVEPREVIEWVIDEOPLAYER",
				"SetSurface updateSurface , holder: " + surfaceHolder
						+ ", player: " + player);
		// Re-applies the surface only when the holder has changed and a player exists. Otherwise
		// the stored holder stays as it is.
		if (player != null && surfaceHolder != holder) {
			setSurface(holder);
		}
	}

	public void useOpenGL(boolean use) {
		openGlEnabled = use;
	}

}
