/*
 * Plays one camera's video, either live through a relay proxy or replayed from a cloud timeline,
 * and keeps two timeline widgets in step with the playing time. onCreate resolves the camera from
 * the intent extra, builds the views and fetches the last day of events and sections. onResume
 * starts live preview when the camera is online, and onPause tears it down. startLivePreview
 * obtains a player asynchronously, then on the main thread points it at either a relay URL or a
 * section-server URL. Player callbacks then drive the spinner, surface sizing and a
 * once-per-second time updater, all reading the shared mVideoPlayer, mFullRelayProxy,
 * mTimelineStartTime and mIsShown fields.
 */
package com.elmerex.video.closeli;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.closeli.AsyncTask;
import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.GetTimelineEventListTask;
import com.arcsoft.closeli.cloud.GetTimelineSectionListTask;
import com.arcsoft.closeli.fullrelay.FullRelayProxy;
import com.arcsoft.closeli.fullrelay.Mp4MuxProxy;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.player.IVideoPlayer;
import com.arcsoft.closeli.player.LivePreviewVideoPlayer;
import com.arcsoft.closeli.ptz.GetPtzPositionResult;
import com.arcsoft.closeli.utils.TimeZoneUtils;
import com.arcsoft.closeli.widget.TimelineView;
import com.arcsoft.fullrelayjni.TCPBufferCallback;
import com.calnolor.wirelesscityahyd.activity.closeli.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.closeli.CameraInfoManager;
import com.calnolor.wirelesscityahyd.appwidget.ConstantSurfaceView;
import com.elmerex.activity.R;
import com.elmerex.video.closeli.utils.SystemUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own surface callback, playback callback and click listener, so those events arrive
 * in the methods further down rather than in separate objects.
 */
public class LivePreviewActivity extends BaseActivity implements SurfaceHolder.Callback,
		IVideoPlayer.IPlaybackCallback, OnClickListener {
	/**
	 * True only between onResume and onPause. Asynchronous paths check it, so a player that
	 * arrives, or a retry that fires, after the activity is paused is closed or skipped instead of
	 * started.
	 */
	private boolean mIsShown = false;
	private TextView mMessage;
	private ProgressBar mLoading;
	private ConstantSurfaceView mSurfaceView;
	private TextView tv_time;
	private TextView tv_recording_time;
	private TimelineView tv_timeline;
	private TimelineView tv_timeline2;
	private Button btn_record;
	private Button btn_talk;
	private LinearLayout mainBottomRelativeLayout;
	private LinearLayout mainBottomRelativeLayout2;
	private RelativeLayout mainTopRelativeLayout;
	/**
	 * Assigned only when the full-screen button switches to landscape. resetTime and the portrait
	 * branch call into it, so they expect that switch to have happened at least once.
	 */
	private EffectInVisiableHandler mtimeHandler;
	private CameraInfo mCameraInfo;
	/**
	 * At most one player lookup is kept pending: starting another one, or pausing, cancels the
	 * previous lookup and clears this field.
	 */
	private LivePreviewVideoPlayer.GetVideoPlayerTask mGetVideoPlayerTask;
	/**
	 * Null whenever no stream is open. UpdateTimeTask's loop ends as soon as it reads null here,
	 * which ties the updater's life to the player's.
	 */
	private IVideoPlayer mVideoPlayer;
	/**
	 * Created only on the live path, when timelineArr is null. The talk button does nothing until
	 * it exists.
	 */
	private FullRelayProxy mFullRelayProxy;
	private DisplayMetrics mDisplayMetrics;
	private UpdateTimeTask mUpdateTimeTask;
	/**
	 * Server of the first non-empty section batch. Scroll-to-seek is ignored until it is set, and
	 * it forms part of the replay URL.
	 */
	private String mSectionServer;
	/**
	 * Millisecond start time of timeline playback. Zero means live, which makes UpdateTimeTask
	 * read the camera's real-time clock instead of computing start plus position.
	 */
	private long mTimelineStartTime = 0;

	/**
	 * Message code that mHandler matches, though its case takes no action.
	 */
	private final int MOBILE_QUERY = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_preview);

		// Paired with removeMessageListener in onDestroy, so the listener outlives pause and
		// resume and keeps reacting to online and offline notices.
		P2pManager.getInstance().addMessageListener(mCameraMessageListener);

		// The extra carries the camera's source id. onOptionsItemSelected passes the same key to
		// SettingActivity.
		mCameraInfo = CameraInfoManager.getInstance().getCameraInfo(
				getIntent().getStringExtra("CameraInfo"));
		setTitle(mCameraInfo.getName());

		// Display metrics are read once here, and both resize methods keep using these values
		// after the orientation changes.
		mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);

		initViews();
		// Timeline data is fetched once per creation, not on every resume.
		requestTimelineData();

		// For PTZ cameras, the current position is read off the main thread and written back
		// unchanged only when the read returns code 0. Any other result is only logged.
		if (mCameraInfo.isSupportPtz()) {
			new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					GetPtzPositionResult result = Closeli.getPtzPosition(mCameraInfo);
					Log.d("", "get ptz position result: " + result.getCode());
					
					if (result.getCode() == 0) {
						int code = Closeli.setPtzPosition(mCameraInfo, result.getPtzPositionInfo());
						Log.d("", "set ptz position result: " + code);
					}
					
					return null;
				}
			}.execute();
		}
	}

	private void initViews() {
		// title
		TextView titleTextView = (TextView) findViewById(R.id.preview_title);
		titleTextView.setText(mCameraInfo.getName());

		// full layout
		mainTopRelativeLayout = (RelativeLayout) findViewById(R.id.main_top);
		mainBottomRelativeLayout = (LinearLayout) findViewById(R.id.player_ll_bottom);
		mainBottomRelativeLayout2 = (LinearLayout) findViewById(R.id.player_ll_bottom2);
		
		View imageView = findViewById(R.id.preview_img_back);
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		ImageView loginDownLoadImg = (ImageView) findViewById(R.id.hemu_item_download_img);
		loginDownLoadImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://app.example/download");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		// video
		mSurfaceView = (ConstantSurfaceView) findViewById(R.id.video);
		// Registering this activity lets surfaceCreated and surfaceDestroyed attach and detach the
		// player's output.
		SurfaceHolder sh_player = mSurfaceView.getHolder();
		sh_player.addCallback(this);
		sh_player.setSizeFromLayout();
		sh_player.setFormat(PixelFormat.RGBA_8888);
		sh_player.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);

		// buffering
		mLoading = (ProgressBar) findViewById(R.id.loading);
		mMessage = (TextView) findViewById(R.id.message);
		// time
		tv_time = (TextView) findViewById(R.id.player_tv_time);
		tv_recording_time = (TextView) findViewById(R.id.recording_time);
		tv_recording_time.setVisibility(View.GONE);
		// talk-back: the button's selected state says whether talk is on
		btn_talk = (Button) findViewById(R.id.btn_talk);
		btn_talk.setOnClickListener(this);

		// timeline

		tv_timeline = (TimelineView) findViewById(R.id.player_tv_timeline);
		tv_timeline.setVisibility(View.VISIBLE);
		tv_timeline.setDays(mCameraInfo.getServiceDays());
		tv_timeline.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
		tv_timeline.setOnScrollListener(new TimelineView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TimelineView timeline, int status) {
				// Only status 3, logged as scroll complete, acts. Once a section server is known,
				// it restarts playback in timeline mode at the position the user scrolled to.
				if (status == 1) {
					Log.d("TimelineView", "TimelineView start scrolling...");
				} else if (status == 2) {
					Log.d("TimelineView", "TimelineView scroll end.");
				} else if (status == 3) {
					Log.d("TimelineView", "TimelineView scroll complete.");
					if (!TextUtils.isEmpty(mSectionServer)) {
						long time = tv_timeline.getCurrentPosition();
						showConfirmPlayTimelineDialog(time);
					}
				}
			}

			@Override
			public void onScroll(TimelineView view, long timeInMillis) {
				Log.d("TimelineView", String.format("TimelineView scrolled to %s.", timeInMillis));
			}
		});
		tv_timeline.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Double tap toggles the zoom: below max it jumps to max, and at max it jumps back
				// to min.
				boolean zoomToMax = tv_timeline.getCurrentScale() < tv_timeline.getMaxZoomScale();
				tv_timeline.zoomTo(zoomToMax ? tv_timeline.getMaxZoomScale()
						: tv_timeline.getMinZoomScale());
				return true;
			}
		});

		tv_timeline2 = (TimelineView) findViewById(R.id.player_tv_timeline2);
		tv_timeline2.setVisibility(View.VISIBLE);
		tv_timeline2.setDays(mCameraInfo.getServiceDays());
		tv_timeline2.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
		tv_timeline2.setOnScrollListener(new TimelineView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(TimelineView timeline, int status) {
				// Unlike the first timeline, every scroll state change here restarts the 5-second
				// landscape hide timer through resetTime.
				resetTime();
				if (status == 1) {
					Log.d("TimelineView", "TimelineView start scrolling...");
				} else if (status == 2) {
					Log.d("TimelineView", "TimelineView scroll end.");
				} else if (status == 3) {
					Log.d("TimelineView", "TimelineView scroll complete.");
					if (!TextUtils.isEmpty(mSectionServer)) {
						long time = tv_timeline2.getCurrentPosition();
						showConfirmPlayTimelineDialog(time);
					}
				}
			}

			@Override
			public void onScroll(TimelineView view, long timeInMillis) {
				Log.d("TimelineView", String.format("TimelineView scrolled to %s.", timeInMillis));
			}
		});
		tv_timeline2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				boolean zoomToMax = tv_timeline2.getCurrentScale() < tv_timeline2
						.getMaxZoomScale();
				tv_timeline2.zoomTo(zoomToMax ? tv_timeline2.getMaxZoomScale()
						: tv_timeline2.getMinZoomScale());
				return true;
			}
		});
		// 全屏//
		ImageView quanpintImg = (ImageView) findViewById(R.id.preview_img_quanpin);
		quanpintImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Any requested orientation other than landscape switches to landscape, fills the
				// layout with video and shows the second bottom bar for 2 seconds. Otherwise the
				// activity goes back to portrait with wrap-content height.
				if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) { // 横屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					RelativeLayout layoutVideo = (RelativeLayout) findViewById(R.id.main_video_layout);
					ViewGroup.LayoutParams params = layoutVideo.getLayoutParams();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.MATCH_PARENT;
					layoutVideo.setLayoutParams(params);
					mainBottomRelativeLayout.setVisibility(View.GONE);
					resetVideoSizeForLandscape();
					mainBottomRelativeLayout2.setVisibility(View.VISIBLE);
					// 2s后消失
					mtimeHandler = new EffectInVisiableHandler();
					Message msg = mtimeHandler
							.obtainMessage(EffectInVisiableHandler.EFFECT_INVISIABLE);
					mtimeHandler.sendMessageDelayed(msg, 2000);
				} else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {// 竖屏
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					RelativeLayout layoutVideo = (RelativeLayout) findViewById(R.id.main_video_layout);
					mainBottomRelativeLayout2.setVisibility(View.GONE);
					mainBottomRelativeLayout.setVisibility(View.VISIBLE);
					tv_timeline.setVisibility(View.VISIBLE);
					// The pending hide is removed so it cannot fire after returning to portrait.
					// This reads mtimeHandler, which only the landscape branch creates.
					if (mtimeHandler.hasMessages(EffectInVisiableHandler.EFFECT_INVISIABLE)) {
						mtimeHandler.removeMessages(EffectInVisiableHandler.EFFECT_INVISIABLE);
					}
					ViewGroup.LayoutParams params = layoutVideo.getLayoutParams();
					params.width = WindowManager.LayoutParams.MATCH_PARENT;
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutVideo.setLayoutParams(params);
				}
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Only in landscape does a touch-down toggle the top bar and the second bottom bar
		// together and restart the 5-second hide timer. Other actions, and every touch in
		// portrait, fall through to the default handling.
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				resetTime();// 5s后消失
				boolean isVisible = mainTopRelativeLayout.getVisibility() == View.VISIBLE;
				if (!isVisible) {
					mainTopRelativeLayout.setVisibility(View.VISIBLE);
					mainBottomRelativeLayout2.setVisibility(View.VISIBLE);
					mainBottomRelativeLayout.setVisibility(View.GONE);
				} else {
					mainTopRelativeLayout.setVisibility(View.GONE);
					mainBottomRelativeLayout2.setVisibility(View.GONE);
					mainBottomRelativeLayout.setVisibility(View.GONE);
				}
				return true;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Replaces any pending hide with a single one 5000 ms from now, so repeated touches keep the
	 * bars up. It uses mtimeHandler, which is created on the first switch to landscape.
	 */
	public void resetTime() {

		if (mtimeHandler.hasMessages(EffectInVisiableHandler.EFFECT_INVISIABLE)) {
			mtimeHandler.removeMessages(EffectInVisiableHandler.EFFECT_INVISIABLE);
		}
		Message msg = mtimeHandler.obtainMessage(EffectInVisiableHandler.EFFECT_INVISIABLE);
		mtimeHandler.sendMessageDelayed(msg, 5000);
	}

	/**
	 * Visibility is keyed on the top bar: the bottom bars are hidden only when the top bar is
	 * currently showing.
	 */
	private void hide() {
		if (mainTopRelativeLayout.getVisibility() == View.VISIBLE) {
			mainTopRelativeLayout.setVisibility(View.GONE);
			mainBottomRelativeLayout.setVisibility(View.GONE);
			mainBottomRelativeLayout2.setVisibility(View.GONE);
		}
	}

	/**
	 * Orientation is checked when the message is delivered, so a hide that arrives after a return
	 * to portrait does nothing.
	 */
	private class EffectInVisiableHandler extends Handler {
		static final int EFFECT_INVISIABLE = 1;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EFFECT_INVISIABLE: {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					hide();
				}
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Restarts playback in timeline mode at time, using the array {1, time, time}.
	 * startLivePreview stores its second element as mTimelineStartTime. Both timelines are then
	 * moved to that time.
	 */
	private void showConfirmPlayTimelineDialog(long time) {
		long[] timelineArr = new long[] { 1, time, time };
		stopLivePreview();
		startLivePreview(timelineArr);
		tv_timeline2.setPlayerCurrentTime(time);
		tv_timeline2.scrollToPlayerTime();

		tv_timeline.setPlayerCurrentTime(time);
		tv_timeline.scrollToPlayerTime();
	}

	private void requestTimelineData() {
		// Both requests span the 24 hours before now (24 * 3600 * 1000 = 86,400,000 ms) and pass
		// 1000 as the fourth argument. The event callback answers isContinue with true and the
		// section callback with false.
		Closeli.getTimelineEvents(mCameraInfo, System.currentTimeMillis() - 24 * 3600 * 1000,
				System.currentTimeMillis(), 1000,
				new GetTimelineEventListTask.GetTimelineEventListCallback() {

					@Override
					public void onReceivedData(List<TimelineEventInfo> data) {
						// Batches go into both timelines. postInvalidate requests a redraw and may
						// be called from any thread.
						tv_timeline2.addEventList(data);
						tv_timeline2.postInvalidate();
						tv_timeline.addEventList(data);
						tv_timeline.postInvalidate();
					}

					@Override
					public void onCompleted(boolean success) {
					}

					@Override
					public boolean isContinue() {
						return true;
					}
				});
		Closeli.getTimelineSections(mCameraInfo, System.currentTimeMillis() - 24 * 3600 * 1000,
				System.currentTimeMillis(), 1000,
				new GetTimelineSectionListTask.GetTimelineSectionListCallback() {

					@Override
					public void onReceivedData(List<TimelineSectionInfo> data) {
						tv_timeline2.addSectionList(data);
						tv_timeline2.postInvalidate();
						tv_timeline.addSectionList(data);
						tv_timeline.postInvalidate();
						// Only the first non-empty batch sets the server. Later batches add
						// sections to the timelines but never change it.
						if (TextUtils.isEmpty(mSectionServer) && data != null && data.size() > 0) {
							mSectionServer = data.get(0).getServer();
						}
					}

					@Override
					public void onCompleted(boolean success) {
					}

					@Override
					public boolean isContinue() {
						return false;
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.live_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_settings: {
			// Sends the source id under the same extra key that onCreate reads.
			Intent intent = new Intent(this, SettingActivity.class);
			intent.putExtra("CameraInfo", mCameraInfo.getSrcId());
			startActivity(intent);
		}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Set before choosing a path, so a player that arrives from startLivePreview sees the
		// activity as shown. The choice relies on the camera's cached online flag at resume time.
		mIsShown = true;
		if (mCameraInfo.isOnline()) {
			whenCameraOnline();
		} else {
			whenCameraOffline();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		mIsShown = false;
		// The pending lookup is cancelled before the open player is closed. A result that still
		// arrives afterwards is closed by the mIsShown check.
		if (mGetVideoPlayerTask != null) {
			mGetVideoPlayerTask.cancel();
			mGetVideoPlayerTask = null;
		}
		stopLivePreview();
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		P2pManager.getInstance().removeMessageListener(mCameraMessageListener);
		super.onDestroy();
	}

	private void showRecordedViewDlg(boolean isevent) {
		String[] items = new String[] { "SDCard", "Cloud" };
		new AlertDialog.Builder(this).setTitle(null)
				.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Each callback matches the source id case-insensitively and posts any UI work through
	 * mHandler, so it runs on the main thread.
	 */
	private OnCameraMessageListener mCameraMessageListener = new OnCameraMessageListener() {

		@Override
		public void onCameraOnline(String srcId) {
			if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Restarts only while visible and with no player open, so a repeated
						// online notice does not reopen a running stream.
						if (mIsShown && mVideoPlayer == null) {
							whenCameraOnline();
						}
					}
				});
			}
		}

		@Override
		public void onCameraOffline(String srcId) {
			if (mCameraInfo.getSrcId().equalsIgnoreCase(srcId)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// Offline is handled even while paused: the message view shows, and any
						// player is closed.
						whenCameraOffline();
					}
				});
			}
		}

		@Override
		public void onCameraMessage(MessageType type, Object data) {
			if (type == MessageType.CameraMessage) {
				if (CameraMessageInfo.class.isInstance(data)) {
					CameraMessageInfo messageInfo = (CameraMessageInfo) data;
					// 2021: camera reports a weak upstream connection
					if (mCameraInfo.getSrcId().equalsIgnoreCase(messageInfo.getSrcId())
							&& messageInfo.getType() == 2021) {
						showShortToast("Camera low upstream");
					}
				}
			}
		}
	};

	/**
	 * Created on the main thread together with the activity, so everything posted here runs there.
	 * This covers player setup, updater start and listener work.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case MOBILE_QUERY: {
				break;
			}
			default:
				break;
			}
		};
	};
	
	/**
	 * A null timelineArr means live playback through a new relay proxy. A non-null array replays
	 * from the section server, starting at timelineArr[1].
	 */
	private void startLivePreview(final long[] timelineArr) {
		showBufferLoading();

		if (mGetVideoPlayerTask != null) {
			mGetVideoPlayerTask.cancel();
			mGetVideoPlayerTask = null;
		}

		mGetVideoPlayerTask = new LivePreviewVideoPlayer.GetVideoPlayerTask(this,
				new IVideoPlayer.IVideoPlayerCallback() {

					@Override
					public void onGetPlayerInstance(final IVideoPlayer player) {
						// Runs ahead of other queued main-thread work and has three outcomes. A
						// player that arrives after pause is closed; one that arrives while shown
						// is initialised and given a URL; a null player only hides the spinner.
						mHandler.postAtFrontOfQueue(new Runnable() {

							@Override
							public void run() {
								if (player != null && !mIsShown) {
									player.close();
									hideBufferLoading();
								} else if (player != null) {
									mVideoPlayer = player;

									try {
										mVideoPlayer.init();

										// The surface is attached now only if it is already valid.
										// Otherwise surfaceCreated attaches it 500 ms after the
										// surface appears.
										if (mSurfaceView.getHolder().getSurface().isValid()) {
											mVideoPlayer.setSurface(mSurfaceView.getHolder());
										}

										if (timelineArr == null) {
											mFullRelayProxy = new FullRelayProxy(
													LivePreviewActivity.this, mCameraInfo);
											mFullRelayProxy
													.setCallback(new FullRelayProxy.FullRelayProxyCallback() {
														@Override
														public void onMessage(final int status,
																final int extra) {

														}

														@Override
														public void onAudioTalkStatusChanged(
																final int status) {

														}
													});

											((LivePreviewVideoPlayer) mVideoPlayer)
													.setFullRelayProxy(mFullRelayProxy);
											mVideoPlayer.setUrl(getApplicationContext(),
													mFullRelayProxy.formatPlayUrl());
										} else {
											// Takes the start from the middle element, so {1, t,
											// t} makes UpdateTimeTask report t plus the player
											// position.
											mTimelineStartTime = timelineArr[1];
											mVideoPlayer.setTimeline(
													getApplicationContext(),
													TimelineSectionInfo.formatPlayUrl(mSectionServer,
															mCameraInfo.getSrcId()), timelineArr);
										}
									} catch (Exception e) {
										hideBufferLoading();
										e.printStackTrace();
									}
								} else {
									hideBufferLoading();
								}
							}
						});
					}

				});
		mGetVideoPlayerTask.start();
	}

	/**
	 * Resets to live mode, stops the updater and closes any open player. With no player open, it
	 * only resets the time state.
	 */
	private void stopLivePreview() {
		mTimelineStartTime = 0;
		stopUpdateTime();

		if (mVideoPlayer != null) {
			mVideoPlayer.close();
			mVideoPlayer = null;
		}
	}

	/**
	 * Relies on mFullRelayProxy being set; onClick checks that before calling here.
	 */
	private void startAudioTalk() {
		btn_talk.setSelected(true);
		btn_talk.setText("Stop");
		mFullRelayProxy.startAudioTalker();
	}

	private void stopAudioTalk() {
		btn_talk.setSelected(false);
		btn_talk.setText("Talk");
		mFullRelayProxy.stopAudioTalker();
	}

	/**
	 * The button flips to Stop even without a player, but recording starts only when one exists.
	 * Elapsed time flows through ManualRecordCallback, and completion goes through the listener,
	 * which moves to the main thread to hide the timer and toast the result.
	 */
	private void startRecord() {
		btn_record.setSelected(true);
		btn_record.setText("Stop");
		if (mVideoPlayer != null) {
			Mp4MuxProxy.IRecordLister mIRecordLister = new Mp4MuxProxy.IRecordLister() {

				@SuppressLint("NewApi")
				@Override
				public void onRecordStop(final boolean sucFlag, final String savePath) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							tv_recording_time.setVisibility(View.GONE);
							if (sucFlag) {
								// 保存成功，直接toast提示///
								String message = String.format(
										getString(R.string.capture_saved), savePath);
								showShortToast(message);
							} else {
								String message = getString(R.string.failed);
								showShortToast(message);
							}
						}
					});
				}
			};
			tv_recording_time.setText(TimeZoneUtils.millisecondToTimeString(0, false));
			tv_recording_time.setVisibility(View.VISIBLE);
			((LivePreviewVideoPlayer) mVideoPlayer).getMuxProxy().startRecord(
					new ManualRecordCallback(tv_recording_time), mIRecordLister);
		}
	}

	private void stopRecord() {
		if (mVideoPlayer != null) {
			btn_record.setSelected(false);
			btn_record.setText("Record");
			((LivePreviewVideoPlayer) mVideoPlayer).getMuxProxy().stopRecord();
		}
	}

	/**
	 * Gets recorded time from the muxer and refreshes the label once per new second. At most every
	 * 60 seconds of recording, it checks for 200 MB free (200 * 1024 * 1024 = 209,715,200 bytes)
	 * and, if the check fails, shows a toast and clicks the record button.
	 */
	private class ManualRecordCallback implements TCPBufferCallback, Runnable {
		private TextView mTimeShowV;
		private final int MIN_STORGE_SIZE = 200 * 1024 * 1024;
		private final long CHECK_TIME = 60;

		private ManualRecordCallback(TextView timeV) {
			mTimeShowV = timeV;
		}

		private long mLastRecedT = 0L, mLastCheckT = 0L;

		@Override
		public void run() {
			mTimeShowV.setText(TimeZoneUtils.millisecondToTimeString(mLastRecedT, false));
			// The first run always checks, because mLastCheckT is 0. After that, a check needs
			// more than 60 whole seconds since the last one. For example, a check at 10,000 ms
			// makes the next one happen at 71,000 ms, since 10 + 60 < 71.
			if (mLastCheckT == 0 || mLastCheckT / 1000 + CHECK_TIME < mLastRecedT / 1000) {
				mLastCheckT = mLastRecedT;
				if (!TestbedUtils.IsThereEnoughSpace(MIN_STORGE_SIZE)) {
					Toast.makeText(LivePreviewActivity.this,
							getString(R.string.capture_low_memory), Toast.LENGTH_SHORT).show();
					btn_record.callOnClick();
				}
			}
		}

		@Override
		public void HandleTCPBufferCB(int arg0, String deviceId) {
		}

		@Override
		public void HandleTCPBufferCBUserData(int recT, long arg1) {
			// Compares whole seconds, so only a new second posts a label update. For example,
			// after 1000, a recT of 1500 is skipped and 2000 posts.
			if (mLastRecedT / 1000 < recT / 1000) {
				mTimeShowV.post(this);
				mLastRecedT = recT;
			}
		}

		@Override
		public void HandleTCPBufferCBType(int arg0, int arg1, String deviceId) {
		}

		@Override
		public void HandleTCPBufferCBCommon(String arg0) {
		}
	}

	/**
	 * Polls the player once a second in the background and publishes the current camera time. On
	 * the UI thread, the time is formatted in the camera's time zone and both timelines move to
	 * it.
	 */
	private class UpdateTimeTask extends AsyncTask<Void, Long, Void> {
		private DateFormat mDateFormat;
		private SimpleDateFormat mTimeFormat;

		@Override
		protected void onPreExecute() {
			tv_time.setVisibility(View.VISIBLE);

			mDateFormat = SystemUtils.getDateFormat(getApplicationContext());
			mTimeFormat = SystemUtils.getTimeFormat();
			mTimeFormat.setTimeZone(mCameraInfo.getTimeZone(getApplicationContext()));
		}

		@Override
		protected Void doInBackground(Void... params) {
			IVideoPlayer current;
			// The field is copied to a local on each pass, so a null written by stopLivePreview
			// cannot land between the check and the casts below; the loop simply ends on the next
			// pass.
			while (!isCancelled() && (current = mVideoPlayer) != null) {
				long time;
				// Timeline mode adds the player position to the start, so a start of 1,000,000 ms
				// plus a position of 30,000 gives 1,030,000. Live mode asks the camera clock. Zero
				// or negative results are not published.
				if (mTimelineStartTime > 0) {
					time = mTimelineStartTime
							+ ((LivePreviewVideoPlayer) current).getCurrentPosition();
				} else {
					time = ((LivePreviewVideoPlayer) current).getCameraRealTime();
				}
				if (time > 0) {
					publishProgress(time);
				}
				SystemClock.sleep(1000);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			if (values != null && values.length > 0) {
				long time = values[0];
				tv_time.setText(String.format("%s %s", mDateFormat.format(new Date(time)), mTimeFormat
						.format(new Date(time))));
				tv_timeline2.setPlayerCurrentTime(time);
				tv_timeline2.scrollTo(time);
				tv_timeline.setPlayerCurrentTime(time);
				tv_timeline.scrollTo(time);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			tv_time.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			tv_time.setVisibility(View.GONE);
		}
	}

	/**
	 * Posted so the task is built and executed on the main thread. Any running updater is stopped
	 * first, so only one polls at a time.
	 */
	private void startUpdateTime() {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				stopUpdateTime();
				mUpdateTimeTask = new UpdateTimeTask();
				mUpdateTimeTask.execute();
			}
		});
	}

	private void stopUpdateTime() {
		if (mUpdateTimeTask != null) {
			mUpdateTimeTask.cancel(true);
			mUpdateTimeTask = null;
		}
	}

	/**
	 * Scales the surface to the screen width while keeping the aspect ratio. For example, a
	 * 1080-wide screen with 1280x720 video gives a ratio of 0.84375 and a 1080x607 surface.
	 */
	private void resetVideoSize() {
		if (mVideoPlayer != null) {
			int screenWidth = mDisplayMetrics.widthPixels;
			int videoOriginalWidth = mVideoPlayer.getResolutionWidth();
			int videoOriginalHeight = mVideoPlayer.getResolutionHeight();
			float ratio = (float) screenWidth / videoOriginalWidth;
			int newVideoWidth = (int) (videoOriginalWidth * ratio);
			int newVideoHeight = (int) (videoOriginalHeight * ratio);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSurfaceView.getLayoutParams();
			params.width = newVideoWidth;
			params.height = newVideoHeight;
			mSurfaceView.setLayoutParams(params);
		}
	}

	private void resetVideoSizeForLandscape() {
		if (mVideoPlayer != null) {
			int screenWidth = mDisplayMetrics.heightPixels;
			int screenHeight = mDisplayMetrics.heightPixels;

			int videoOriginalWidth = mVideoPlayer.getResolutionWidth();
			int videoOriginalHeight = mVideoPlayer.getResolutionHeight();

			float ratio = (float) screenHeight / videoOriginalHeight;
			int newVideoWidth = (int) (videoOriginalWidth * ratio);
			int newVideoHeight = (int) (videoOriginalHeight * ratio);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSurfaceView.getLayoutParams();
			params.width = screenWidth;
			params.height = screenHeight;
			// Whatever is computed above, the surface gets new RelativeLayout params that match
			// its parent in both directions, so it fills the landscape layout.
			mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	@Override
	public void onClick(View view) {
		// Talk needs the relay proxy of a live stream; before one exists the press does nothing.
		if (view == btn_talk && mFullRelayProxy != null) {
			if (btn_talk.isSelected()) {
				stopAudioTalk();
			} else {
				startAudioTalk();
			}
		}
	}

	private void showBufferLoading() {
		mLoading.setVisibility(View.VISIBLE);
	}

	private void hideBufferLoading() {
		mLoading.setVisibility(View.GONE);
	}

	/**
	 * Can run while paused, since offline notices are posted regardless of mIsShown.
	 */
	private void whenCameraOffline() {
		mMessage.setVisibility(View.VISIBLE);
		stopLivePreview();
	}

	private void whenCameraOnline() {
		mMessage.setVisibility(View.GONE);
		startLivePreview(null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaches after 500 ms, and only if a player exists and the surface is still valid at
		// that point.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mVideoPlayer != null && mSurfaceView.getHolder().getSurface().isValid()) {
					mVideoPlayer.setSurface(mSurfaceView.getHolder());
				}
			}
		}, 500);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the player from the surface being destroyed. surfaceCreated attaches it again
		// when a new surface appears.
		if (mVideoPlayer != null) {
			mVideoPlayer.setSurface(null);
		}
	}

	@Override
	public void onPlayerPrepared(IVideoPlayer player) {
		// Playback begins as soon as the player reports prepared.
		player.start();
	}

	@Override
	public void onPlayerStatusChanged(IVideoPlayer player, int newStatus) {
	}

	@Override
	public void onPlayerStatusChanged(IVideoPlayer player, int newStatus, int code) {
		// status 0: stream lost, retry the live preview after 5 seconds
		if (newStatus == 0) {
			stopLivePreview();

			// The wait runs on its own thread so the main thread is not blocked. The retry is
			// dropped if the activity was paused during the 5 seconds, and it always restarts in
			// live mode, even after a timeline replay.
			new Thread(new Runnable() {
				public void run() {
					SystemClock.sleep(5000);

					if (mIsShown) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startLivePreview(null);
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onPlayerBuffering(IVideoPlayer player, boolean bBuffering) {
		// When buffering ends, the spinner hides only if frames are rendering. Otherwise
		// onPlayerRendering hides it once rendering starts.
		if (bBuffering) {
			showBufferLoading();
		} else if (player.isRendering()) {
			hideBufferLoading();
		}
	}

	@Override
	public void onPlayerRendering(IVideoPlayer player, boolean start) {
		// On the first rendered frame the resolution is known, so the surface is sized for the
		// current orientation and the time updater starts. This is skipped while the activity is
		// finishing.
		if (start && !this.isFinishing()) {
			hideBufferLoading();
			if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				resetVideoSizeForLandscape();
			} else {

				resetVideoSize();
			}
			startUpdateTime();
		}
	}

	@Override
	public void onPlayerMagicZoomStatusChanged(boolean on) {
	}

	@Override
	public void onPlayerTrackEnd(IVideoPlayer player) {
		// Reaching the end of the track closes the activity.
		finish();
	}

	@Override
	public void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height) {
	}

}
