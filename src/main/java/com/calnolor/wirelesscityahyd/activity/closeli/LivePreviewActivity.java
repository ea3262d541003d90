/*
 * Shows one camera's live video and lets the user seek into recorded footage from the last 24
 * hours through two synchronized timeline widgets. The camera is looked up from an intent extra in
 * onCreate, which also registers a P2P message listener that onDestroy removes. onResume starts
 * live play through a relay proxy, and a completed timeline scroll restarts the player at the
 * chosen time. startPlayer obtains a player asynchronously and binds it on the UI thread; player
 * callbacks then drive the loading bar, a once-per-second clock task and the timelines. Separate
 * code paths keep portrait and landscape control visibility, fullscreen flags and back-button
 * behaviour consistent, and landscape controls auto-hide after 4 seconds.
 */
package com.calnolor.wirelesscityahyd.activity.closeli;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.closeli.model.CameraMessageInfo;
import com.arcsoft.closeli.model.TimelineEventInfo;
import com.arcsoft.closeli.model.TimelineSectionInfo;
import com.arcsoft.closeli.p2p.OnCameraMessageListener;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.closeli.player.IVideoPlayer;
import com.arcsoft.closeli.player.LivePreviewVideoPlayer;
import com.arcsoft.closeli.ptz.GetPtzPositionResult;
import com.arcsoft.closeli.widget.TimelineView;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.closeli.date.DateFormats;
import com.calnolor.wirelesscityahyd.appwidget.ConstantSurfaceView;
import com.elmerex.video.closeli.SettingActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Acts as its own surface callback and playback callback, so the player's lifecycle events are
 * handled by the methods below.
 */
public class LivePreviewActivity extends Activity implements SurfaceHolder.Callback,View.OnClickListener,IVideoPlayer.IPlaybackCallback {

	/**
	 * Pending request for a player instance, or null; startPlayer and onPause cancel it so at most
	 * one request is outstanding.
	 */
	private LivePreviewVideoPlayer.GetVideoPlayerTask playerTask;
	/**
	 * Current player, set on the UI thread in startPlayer's callback and cleared by stopPlayback;
	 * PlaybackTimeTask stops once it sees null.
	 */
	private IVideoPlayer player;
	private ConstantSurfaceView videoSurface;
	/**
	 * Created during construction on the main thread, so every post to it runs on the UI thread.
	 */
	private Handler uiHandler = new Handler() {
	};
	/**
	 * Filled in onCreate; its widthPixels is the width adjustVideoLayout applies to the video
	 * container.
	 */
	private DisplayMetrics screenMetrics;
	
	private ProgressBar loadingBar;
	private TextView messageText;
	private TextView timeText;

	private CameraInfo cameraInfo;
	private RelativeLayout topLayout;
	private LinearLayout bottomLayout;
	private LinearLayout bottomLayout2;
	private ImageView fullscreenButton;
	private LinearLayout backLayout;
	private final int playMode = 1;
	private FullRelayProxy relayProxy;
	private TimelineView timelineView,timelineView2;
	private TextView recordingTimeText;
	/**
	 * True between onResume and onPause; it keeps late player deliveries, camera-online events and
	 * failure retries from starting playback while the activity is not in front.
	 */
	private boolean isResumed = false;
	/**
	 * Server of the first non-empty recorded-section batch; seeking from a timeline is skipped
	 * while this is empty.
	 */
	private String timelineServer;
	private PlaybackTimeTask playbackTimeTask;
	/**
	 * Start time of the current timeline playback, or 0 for live play; PlaybackTimeTask adds the
	 * player position to it when it is positive.
	 */
	private long playbackOffset = 0;

	/**
	 * Filters P2P events down to this camera, comparing ids case-insensitively, and posts the
	 * online and offline handling to uiHandler so view and player changes happen on the UI thread.
	 */
	private OnCameraMessageListener cameraMessageListener = new OnCameraMessageListener() {
		@Override
		public void onCameraOnline(final String cameraId) {
			if (cameraInfo.getSrcId().equalsIgnoreCase(cameraId)) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						// An online event restarts live play only if the activity is in front and
						// no player is already held, so repeated online events do not open a
						// second stream.
						if (isResumed && player == null) {
							startLivePlayback();
						}
					}
				});
			}
		}

		@Override
		public void onCameraOffline(final String cameraId) {
			if (cameraInfo.getSrcId().equalsIgnoreCase(cameraId)) {
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						showOfflineMessage();
					}
				});
			}
		}

		@Override
		public void onCameraMessage(OnCameraMessageListener.MessageType msgType, Object data) {
			// The data object is checked with isInstance before the cast, so a different payload
			// type is ignored and cannot cause a ClassCastException.
			if (msgType == OnCameraMessageListener.MessageType.CameraMessage && CameraMessageInfo.class.isInstance(data)) {
				CameraMessageInfo msgInfo = (CameraMessageInfo) data;
				if (cameraInfo.getSrcId().equalsIgnoreCase(msgInfo.getSrcId())) {
					// 2021: camera upstream is low
					if (msgInfo.getType() == 2021) {
						Toast.makeText(LivePreviewActivity.this, "Camera low upstream", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	};
	
	/**
	 * Delays hiding of the landscape controls; scheduleHideControls resets its timer on every
	 * interaction.
	 */
	private HideControlsHandler hideHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.live_preview);
		hideHandler = new HideControlsHandler();

		P2pManager.getInstance().addMessageListener(cameraMessageListener);		

		// The extra holds a camera id that is resolved to a CameraInfo; the settings menu passes
		// the same key and id to the next screen.
		cameraInfo = CameraInfoManager.getInstance().getCameraInfo(getIntent().getStringExtra("CameraInfo"));

		setTitle(cameraInfo.getName());

		screenMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);
		initViews();

		// Loading starts before any playback, so the timelines can fill with events and sections
		// while the live stream connects.
		loadTimelineData();
		
		// For pan-tilt cameras, reads the current position on a background thread and, when the
		// read returns code 0, writes the same position back; both results go to the log.
		if (cameraInfo.isSupportPtz()) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					GetPtzPositionResult result = Closeli.getPtzPosition(cameraInfo);
					Log.d("", "get ptz position result: " + result.getCode());
					if (result.getCode() == 0) {
						Log.d("", "set ptz position result: " + Closeli.setPtzPosition(cameraInfo, result.getPtzPositionInfo()));
					}
					
					return null;
				}
			}.execute();
			
		}
	}

	/**
	 * Looks up the views, wires the surface, both timelines and the fullscreen toggle, then sets
	 * the back button and the top bar according to the orientation requested at creation time.
	 */
	private void initViews() {
		((TextView)findViewById(R.id.preview_title)).setText(cameraInfo.getName());
		topLayout = (RelativeLayout) findViewById(R.id.main_top);
		bottomLayout = (LinearLayout) findViewById(R.id.player_ll_bottom);
		bottomLayout2 = (LinearLayout) findViewById(R.id.player_ll_bottom2);
		backLayout = (LinearLayout) findViewById(R.id.preview_img_back);

		((ImageView)findViewById(R.id.hemu_item_download_img)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent= new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("https://camera-app.example/download");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		videoSurface = (ConstantSurfaceView) findViewById(R.id.video);
		// Taps on the video only matter in landscape, where they toggle the top bar and the second
		// bottom row, leaving the first bottom row hidden, and restart the 4-second auto-hide
		// timer.
		videoSurface.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					scheduleHideControls();
					if (topLayout.getVisibility() == View.VISIBLE){
						topLayout.setVisibility(View.GONE);
						bottomLayout2.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
					} else {

						topLayout.setVisibility(View.VISIBLE);
						bottomLayout2.setVisibility(View.VISIBLE);
						bottomLayout.setVisibility(View.GONE);
					}
				}
			}
		});

		SurfaceHolder videoHolder = videoSurface.getHolder();
		// The holder reports to surfaceCreated and surfaceDestroyed, which attach the player to
		// the surface and detach it again.
		videoHolder.addCallback(this);
		videoHolder.setSizeFromLayout();
		videoHolder.setFormat(PixelFormat.RGBA_8888);
		videoHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
		
		loadingBar = (ProgressBar) findViewById(R.id.loading);
		
		messageText = (TextView) findViewById(R.id.message);
		
		timeText = (TextView) findViewById(R.id.player_tv_time);
		recordingTimeText = (TextView) findViewById(R.id.recording_time);
		recordingTimeText.setVisibility(View.GONE);

		// Init timeline.
		timelineView = (TimelineView) findViewById(R.id.player_tv_timeline);
		timelineView.setVisibility(View.VISIBLE);
		timelineView.setDays(cameraInfo.getServiceDays());
		timelineView.setTimeZone(cameraInfo.getTimeZone(this.getApplicationContext()));
		
		timelineView.setOnScrollListener(new TimelineView.OnScrollListener() {
			@Override
			public void onScroll(TimelineView view, long currentTime) {
				Log.d("TimelineView", String.format("TimelineView scrolled to %s.", currentTime));
			}
			
			@Override
			public void onScrollStateChanged(TimelineView view, int scrollState) {
				// Only state 3, logged as scroll complete, acts: it seeks to the position the user
				// stopped at, provided a recording server is known from the section data.
				if (scrollState == 1) {
					Log.d("TimelineView", "TimelineView start scrolling...");
				} else if (scrollState == 2) {
					Log.d("TimelineView", "TimelineView scroll end.");
				} else if (scrollState == 3) {
					Log.d("TimelineView", "TimelineView scroll complete." );
					if (!TextUtils.isEmpty(timelineServer)) {
						long currentTime = timelineView.getCurrentPosition();
						seekTimelines(currentTime);
						
						messageText.setVisibility(View.GONE);
					}
				}
			}
		});
		
		timelineView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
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
				// Double tap toggles between the two zoom extremes: for example, with a current
				// scale of 1 and a max of 4 it zooms to 4, and at 4 it zooms back to the minimum.
				boolean willZoomIn = timelineView.getCurrentScale() < timelineView.getMaxZoomScale();
				float endScale = willZoomIn ? timelineView.getMaxZoomScale() : timelineView.getMinZoomScale();
				timelineView.zoomTo(endScale);
				return true;
			}
		});
		
		timelineView2 = (TimelineView) findViewById(R.id.player_tv_timeline2);
		timelineView2.setVisibility(View.VISIBLE);
		timelineView2.setDays(cameraInfo.getServiceDays());
		timelineView2.setTimeZone(cameraInfo.getTimeZone(this.getApplicationContext()));

		timelineView2.setOnScrollListener(new TimelineView.OnScrollListener() {
			@Override
			public void onScroll(TimelineView view, long currentTime) {
				Log.d("TimelineView", String.format("TimelineView scrolled to %s.", currentTime));
			}

			@Override
			public void onScrollStateChanged(TimelineView view, int scrollState) {
				// Unlike the first timeline, scrolling this one also restarts the auto-hide timer,
				// so the landscape controls stay up while the user drags.
				scheduleHideControls();
				if (scrollState == 1) {
					Log.d("TimelineView", "TimelineView start scrolling...");
				} else if (scrollState == 2) {
					Log.d("TimelineView", "TimelineView scroll end.");
				} else if (scrollState == 3) {
					Log.d("TimelineView", "TimelineView scroll complete." );
					if (!TextUtils.isEmpty(timelineServer)) {
						long currentTime = timelineView2.getCurrentPosition();

						seekTimelines(currentTime);

						messageText.setVisibility(View.GONE);
					}
				}

			}
		});

		timelineView2.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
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
				boolean willZoomIn = timelineView2.getCurrentScale() < timelineView2.getMaxZoomScale();
				float endScale = willZoomIn ? timelineView2.getMaxZoomScale() : timelineView2.getMinZoomScale();
				timelineView2.zoomTo(endScale);
				return true;
			}
		});
		fullscreenButton = (ImageView) findViewById(R.id.preview_img_quanpin);
		// Toggles orientation from the requested value: anything not landscape switches to
		// landscape; from landscape it restores all three control areas and switches to portrait.
		fullscreenButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				//切换横竖屏
				if (getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);
				} else if (getRequestedOrientation() != SCREEN_ORIENTATION_PORTRAIT) {
					topLayout.setVisibility(View.VISIBLE);
					bottomLayout2.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);;
                    setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
		// Creation-time setup: in portrait the back button closes the screen; in landscape the
		// window goes fullscreen, the top bar starts hidden, and back returns to portrait instead
		// of closing.
		if (getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE){
			fullscreenButton.setImageResource(R.drawable.hemu_quanping1);

			topLayout.setVisibility(View.VISIBLE);
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LivePreviewActivity.this.finish();

				}
			});
		} else if (getRequestedOrientation() != SCREEN_ORIENTATION_PORTRAIT) {
			fullscreenButton.setImageResource(R.drawable.hemu_quanping2);

			//隐藏顶部状态栏
			topLayout.setVisibility(View.GONE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					topLayout.setVisibility(View.VISIBLE);
					bottomLayout2.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);;
					setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
				}
			});
		}
	}

    //检测屏幕旋转
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        // Re-reads the layout references and rebinds the fullscreen and back handlers for the
        // newly requested orientation, because the listeners installed in initViews only describe
        // the orientation at creation time.
        super.onConfigurationChanged(newConfig);

        //切换横竖屏
       if (getRequestedOrientation() == SCREEN_ORIENTATION_PORTRAIT) {
			// Portrait shows the top bar and first bottom row and hides the second row; fullscreen
			// then goes to landscape and back closes the screen.
			topLayout = (RelativeLayout) findViewById(R.id.main_top);
			bottomLayout = (LinearLayout) findViewById(R.id.player_ll_bottom);
			bottomLayout2 = (LinearLayout) findViewById(R.id.player_ll_bottom2);

			topLayout.setVisibility(View.VISIBLE);
			bottomLayout2.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.VISIBLE);
			fullscreenButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setRequestedOrientation(SCREEN_ORIENTATION_LANDSCAPE);

				}
			});
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LivePreviewActivity.this.finish();

				}
			});

		} else if (getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE) {
			// In landscape, fullscreen and back both return to portrait, differing only in whether
			// the second bottom row is shown before the switch.
			topLayout = (RelativeLayout) findViewById(R.id.main_top);
			bottomLayout = (LinearLayout) findViewById(R.id.player_ll_bottom);
			bottomLayout2 = (LinearLayout) findViewById(R.id.player_ll_bottom2);
			fullscreenButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					topLayout.setVisibility(View.VISIBLE);
					bottomLayout2.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
					setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
				}
			});
			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					topLayout.setVisibility(View.VISIBLE);
					bottomLayout2.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);;
					setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
				}
			});

		}
		android.util.Log.e("onConfigurationChanged",getRequestedOrientation() == SCREEN_ORIENTATION_PORTRAIT ? "竖屏" : "横屏");
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		if (getRequestedOrientation() == SCREEN_ORIENTATION_LANDSCAPE && event.getAction() == MotionEvent.ACTION_DOWN) {
			scheduleHideControls();
			if (topLayout.getVisibility() == View.VISIBLE){
				topLayout.setVisibility(View.GONE);
				bottomLayout2.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			} else {

				topLayout.setVisibility(View.VISIBLE);
				bottomLayout2.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			result = super.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * Keeps exactly one pending hide message: any earlier one is removed, so the controls
	 * disappear 4000 ms after the latest interaction, not the first.
	 */
	public void scheduleHideControls () {
		if (hideHandler.hasMessages(HideControlsHandler.HIDE_CONTROLS)) {
			hideHandler.removeMessages(HideControlsHandler.HIDE_CONTROLS);
		}
		Message msg = hideHandler.obtainMessage(HideControlsHandler.HIDE_CONTROLS);
		hideHandler.sendMessageDelayed(msg, 4000);
	}

	/**
	 * Runs only when the top bar is visible; the first bottom row is made INVISIBLE, keeping its
	 * layout space, while the other two areas are removed with GONE.
	 */
	private void hideControls () {
        if (topLayout.getVisibility() == View.VISIBLE){
            topLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.INVISIBLE);
			bottomLayout2.setVisibility(View.GONE);
        }
    }
	
	/**
	 * Builds a three-element timeline with a fixed first value of 1 and both start and end equal
	 * to the chosen time, then restarts the player with it. stopPlayback resets playbackOffset to
	 * 0 first, and startPlayer's callback later sets it to startTime, so the clock reads camera
	 * time until the new player exists.
	 */
	private void seekTimelines (long startTime) {
		long[] timeline = new long[3];
		timeline[0] = 1L;
		timeline[1] = startTime;
		timeline[2] = startTime;;
		
		stopPlayback();
		startPlayer(timeline);
		// Both timelines jump to the seek target at once rather than waiting for the first
		// progress update.
		this.timelineView2.setPlayerCurrentTime(startTime);
		this.timelineView2.scrollToPlayerTime();
		this.timelineView.setPlayerCurrentTime(startTime);
		this.timelineView.scrollToPlayerTime();
	}
	
	/**
	 * Requests events and recorded sections for the window ending now and starting 24 hours
	 * earlier (3600 * 24 * 1000 = 86,400,000 ms, which fits in an int), adding each received batch
	 * to both timelines.
	 */
	private void loadTimelineData() {
		//加载事件
		Closeli.getTimelineEvents(cameraInfo, System.currentTimeMillis() - 3600 * 24 * 1000, System.currentTimeMillis(), 1000, 
				new GetTimelineEventListTask.GetTimelineEventListCallback() {
					@Override
					public void onReceivedData(List<TimelineEventInfo> list) {
						timelineView2.addEventList(list);
						timelineView2.postInvalidate();
						timelineView.addEventList(list);
						timelineView.postInvalidate();
					}
					
					@Override
					public void onCompleted(boolean isSuccess) {
					}

					@Override
					public boolean isContinue() {
						// The event callback answers true here, while the section callback below
						// answers false.
						return true;
					}
				});
		
		//加载录像数据
		Closeli.getTimelineSections(cameraInfo, System.currentTimeMillis() - 3600 * 24 * 1000, System.currentTimeMillis(), 1000,
				new GetTimelineSectionListTask.GetTimelineSectionListCallback() {
					@Override
					public void onReceivedData(List<TimelineSectionInfo> list) {
						timelineView2.addSectionList(list);
						timelineView2.postInvalidate();
						timelineView.addSectionList(list);
						timelineView.postInvalidate();
						// Only the first non-empty section batch sets the server; later batches do
						// not change it.
						if (TextUtils.isEmpty(timelineServer) && list != null && list.size() > 0) {
							timelineServer = list.get(0).getServer();
						}
					}


					@Override
					public void onCompleted(boolean isSuccess) {
					}

					@Override
					public boolean isContinue() {
						return false;
					}
				});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.live_preview, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Passes the camera's id under the same "CameraInfo" key that onCreate reads, then
			// reports the item as handled.
			case R.id.action_settings: {
				Intent intent = new Intent(this, SettingActivity.class);
				intent.putExtra("CameraInfo", cameraInfo.getSrcId());
				startActivity(intent);
			}
			return true;
			default:
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// The flag is set before playback starts, so a player delivered by startPlayer is kept
		// rather than closed.
		isResumed = true;
		
		// An offline camera shows the message instead; a later online event from the P2P listener
		// starts playback while the activity is in front.
		if (cameraInfo.isOnline()) {
			startLivePlayback();
		} else {
			showOfflineMessage();
		}
		
		super.onResume();
	}

	@Override
	public void onPause() {
		// Clearing the flag, cancelling any pending player request and closing the current player
		// together ensure no stream runs while paused; a player that still arrives is closed by
		// startPlayer's callback.
		isResumed = false;
		if (playerTask != null) {
			playerTask.cancel();
			playerTask = null;
		}
		stopPlayback();
		
		
		super.onPause();
	}



	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {	
		// Pairs with the registration in onCreate so the listener does not keep receiving events
		// after the activity is gone.
		P2pManager.getInstance().removeMessageListener(cameraMessageListener);
		
		super.onDestroy();
	}

	/**
	 * Passing null starts live play through a relay proxy; passing a timeline array plays recorded
	 * footage from the recording server. Any earlier request is cancelled, and the new player is
	 * handled at the front of the UI queue.
	 */
	private void startPlayer(final long[] timeline) {
		showLoading();
		if (playerTask != null) {
			playerTask.cancel();
			playerTask = null;
		}

		playerTask = new LivePreviewVideoPlayer.GetVideoPlayerTask(this,new IVideoPlayer.IVideoPlayerCallback() {
			@Override
			public void onGetPlayerInstance(final IVideoPlayer player) {
				uiHandler.postAtFrontOfQueue(new Runnable() {					
					@Override
					public void run() {
						// A player that arrives after onPause is closed at once instead of being
						// kept.
						if(player != null && !isResumed){
							player.close();
							hideLoading();
						}else if(player != null){
							LivePreviewActivity.this.player = player;

							try {

								player.init();

								// If the surface is not valid yet, surfaceCreated attaches it 500
								// ms after the surface appears.
								if(videoSurface.getHolder().getSurface().isValid()){
									player.setSurface(videoSurface.getHolder());
								}

								
								if (timeline == null) {
									// Live play.
									relayProxy = new FullRelayProxy(LivePreviewActivity.this, cameraInfo);
									relayProxy.setCallback(new FullRelayProxy.FullRelayProxyCallback() {
										
										@Override
										public void onMessage(int msgType, int value) {
										}

										@Override
										public void onAudioTalkStatusChanged(int status) {
											
										}
									});
									
									((LivePreviewVideoPlayer)player).setFullRelayProxy(relayProxy);
									player.setUrl(getApplicationContext(), relayProxy.formatPlayUrl());
								} else {
									// Records where the footage starts, so the clock task can turn
									// the player position into a wall-clock time.
									playbackOffset = timeline[1];
									player.setTimeline(getApplicationContext(), TimelineSectionInfo.formatPlayUrl(timelineServer, cameraInfo.getSrcId()), timeline);
								}
							} catch (Exception e1) {
								hideLoading();
								e1.printStackTrace();
							}

						}else {
							// A null player only clears the loading bar; nothing is retried here.
							hideLoading();
						}
					}
				});
			}
		});
		playerTask.start();
	}

	/**
	 * Resets the offset and stops the clock task before closing the player, so no progress is
	 * computed from a closed player, and leaves player null so a later start is allowed.
	 */
	private void stopPlayback () {
		playbackOffset = 0;
		cancelProgressUpdates();
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/**
	 * Posted to the UI thread, where it replaces any running clock task, so only one polling task
	 * exists at a time.
	 */
	private void startProgressUpdates() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				cancelProgressUpdates();

				playbackTimeTask = new PlaybackTimeTask();
				playbackTimeTask.execute();
			}
		});
	}

	private void cancelProgressUpdates() {
		if (playbackTimeTask != null) {
			playbackTimeTask.cancel(true);
			playbackTimeTask = null;
		}
	}
	
	/**
	 * Polls the player once per second on a background thread and publishes the current wall-clock
	 * time, which the UI thread shows as text and uses to scroll both timelines.
	 */
	private class PlaybackTimeTask extends AsyncTask<Void, Long, Void> {

		private DateFormat dateFormat;
		private SimpleDateFormat timeFormat;
		
		@Override
		protected void onPreExecute() {
			timeText.setVisibility(View.VISIBLE);
			// The formatters are built on the UI thread before polling begins, and the time format
			// uses the camera's time zone, not the phone's.
			dateFormat = DateFormats.getDateFormat(getApplicationContext());
			timeFormat = DateFormats.getTimeFormatWithZone();
			timeFormat.setTimeZone(cameraInfo.getTimeZone(getApplicationContext()));
		}
		
		@Override
		protected Void doInBackground(Void... voids) {
			long timeline = 0;
			
			while (!isCancelled()) {
				// The field is copied into a local on each pass, so the null check and the reads
				// below use the same player; the loop ends when stopPlayback clears it.
				IVideoPlayer current = player;
				if (current == null) break;
				
				// Timeline playback adds the player position to the start time: a start of T and a
				// position of 5,000 give T + 5,000. Live play uses the camera's own time.
				if (playbackOffset > 0) {
					timeline = playbackOffset + ((LivePreviewVideoPlayer)current).getCurrentPosition();
				} else {
					timeline = ((LivePreviewVideoPlayer)current).getCameraRealTime();
				}

				// Zero or negative times are not published, so the text and timelines keep their
				// previous value.
				if(timeline > 0){
					publishProgress(timeline);
				}
				SystemClock.sleep(1000);
			}
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Long... timestamps) {
			if (timestamps != null && timestamps.length > 0) {
				long timestamp = timestamps[0];
				timeText.setText(String.format("%s %s", dateFormat.format(new Date(timestamp)), timeFormat.format(new Date(timestamp))));
				timelineView2.setPlayerCurrentTime(timestamp);
				timelineView2.scrollTo(timestamp);

				timelineView.setPlayerCurrentTime(timestamp);
				timelineView.scrollTo(timestamp);

			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			timeText.setVisibility(View.GONE);
		}
		
		@Override
		protected void onCancelled() {
			timeText.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only runs with a player; sets the video container to the full screen width taken in onCreate
	 * and lets its height wrap the content.
	 */
	private void adjustVideoLayout() {

		if (player != null) {
			int width = screenMetrics.widthPixels;

			RelativeLayout videoLayout = (RelativeLayout)findViewById(R.id.main_video_layout);
			ViewGroup.LayoutParams params = videoLayout.getLayoutParams();
			params.width = width;
			params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			videoLayout.setLayoutParams(params);
		}
	}

	
	private void showLoading() {
		loadingBar.setVisibility(View.VISIBLE);
	}

	private void hideLoading() {
		loadingBar.setVisibility(View.GONE);
	}

	/**
	 * Besides showing the message, this closes any running player.
	 */
	private void showOfflineMessage() {
		messageText.setVisibility(View.VISIBLE);
		stopPlayback();
	}

	/**
	 * Hides the offline message before requesting a live player.
	 */
	private void startLivePlayback() {
		messageText.setVisibility(View.GONE);
		startPlayer(null);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Attaching is delayed by 500 ms and skipped if no player exists or the surface is no
		// longer valid by then.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (player != null) {
					if(videoSurface.getHolder().getSurface().isValid()){
						player.setSurface(videoSurface.getHolder());
					}
				}
			}
		}, 500);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the player so it no longer draws to a surface that is gone; surfaceCreated
		// reattaches it.
		if (player != null) {
			player.setSurface(null);
		}
	}
	@Override
	public void onClick(View arg0) {
		
	}

	@Override
	public void onPlayerPrepared(IVideoPlayer player) {
		// Playback begins as soon as the player reports it is prepared.
		player.start();
	}

	@Override
	public void onPlayerStatusChanged(IVideoPlayer player, int status) {
		
	}

	@Override
	public void onPlayerStatusChanged(final IVideoPlayer player, int status, int what) {
		// Status 0: playback failed, retry live play after 5 seconds
		if (status == 0) {
			// After the 5-second wait the resumed flag is checked again, so pausing in the
			// meantime prevents the restart; the retry always uses live play, even after a
			// timeline seek.
			stopPlayback();

			new Thread(new Runnable() {
				@Override
				public void run() {
					SystemClock.sleep(5000);
					if (isResumed) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								startPlayer(null);
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public void onPlayerBuffering(IVideoPlayer player, boolean isBuffering) {
		// When buffering ends the bar is hidden only if frames are already rendering; otherwise
		// onPlayerRendering hides it once rendering starts.
		if (isBuffering) {
			// Start buffering..
			showLoading();
		} else {
			if (player.isRendering()) {
				// Start playback.
				// Hide progress bar.
				hideLoading();
			}
		}
	}

	@Override
	public void onPlayerRendering(IVideoPlayer player, boolean isRendering) {
		// Skipped while finishing. Rendering starts the clock task, and in portrait also resizes
		// the video container to the screen width.
		if (isRendering && !isFinishing()) {
			hideLoading();

			if (getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE) {
				adjustVideoLayout();
			}

			startProgressUpdates();
		}
	}

	@Override
	public void onPlayerMagicZoomStatusChanged(boolean enabled) {
		
	}

	@Override
	public void onPlayerTrackEnd(IVideoPlayer player) {
		// The end of a track closes the whole activity.
		finish();
	}

	@Override
	public void onPlayerVideoSizeChanged(IVideoPlayer player, int width, int height) {
		
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen in portrait but in landscape only switches to portrait; either
		// way the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (getRequestedOrientation() != SCREEN_ORIENTATION_LANDSCAPE) {
				LivePreviewActivity.this.finish();
			} else if (getRequestedOrientation() != SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	/**
	 * Created in onCreate on the main thread, so hide messages run there; the landscape check is
	 * repeated because the orientation may have changed during the 4-second delay.
	 */
	private class HideControlsHandler extends Handler {

		static final int HIDE_CONTROLS = 0x01;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HIDE_CONTROLS:
					if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
						hideControls();
					}
					break;
			}
		}
	}
}
