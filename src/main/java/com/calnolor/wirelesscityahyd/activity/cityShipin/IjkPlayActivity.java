/*
 * Plays a camera's live stream with the ijk player and manages the screen around it. onCreate
 * reads device and collection data from the Intent, then calls requestPlayUrl, which fetches a
 * play URL and access token from CityVideoManager, starts playback and starts a keep-alive loop.
 * One Handler, handlerAni, carries a simulated load percentage (messages 102 and 103), a failure
 * notice (101), the control bar's auto-hide (104) and the heartbeat runnable. onStop releases the
 * player, and each resume after the first requests a fresh URL. Leaving via back or goBack returns
 * resultCode to the caller, and onDestroy reports the bytes received.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.media.IjkVideoView;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPlayActivity extends Activity{
    public final String playPathKey = "play_path";
    public final String positionKey = "current_position";

    /**
     * Set from the server response in requestPlayUrl; the stream actually played comes from there.
     */
    public String playUrl = "";

    private  String pendingText = "";
    private  String pendingToken = "";

    boolean isFullscreen = false;
    private ImageView fullscreenButton;
    private RelativeLayout controlLayout;
    private boolean controlsVisible = true;
    private IjkVideoView videoView;
    private LinearLayout videoLayout;
    
    private  TextView tipsText;
	private String videoViewTag="ijk_VideoView";
    private String haveLogin;
	/**
	 * 从Intent传入的播放地址
	 */
	private String playPath = "";
	private String accessToken = "";
	private  LinearLayout loadingView;
	private  ImageView loadingImage;
	private  Animation loadingAnimation;	
	/**
	 * Keep-alive interval in milliseconds: 20000 means one heartbeat every 20 seconds.
	 */
	private  int heartBeat = 20000;
	private  String deviceId = ""; 
	/**
	 * Cleared when a keep-alive call fails or errors; heartbeatRunnable then stops rescheduling
	 * itself on its next run.
	 */
	private boolean heartbeatActive = true;
	private ImageView collectImage;
	/**
	 * "0" means the device is collected (spsc icon); any other value, including null, is treated
	 * as not collected.
	 */
	private String isCollect;
	private String username;
	private String isMap;
	private String videoName;
	/**
	 * Simulated load percentage shown in tipsText; onResume resets it to 0 and messages 102 and
	 * 103 raise it.
	 */
	private  int progress;
	private Context context;
	private SharedPreferences prefs;
	/**
	 * Time in milliseconds of the last accepted tap; taps within 500 ms of it are ignored.
	 */
	private double lastTapTime = 0;
	private GestureDetector gestureDetector;

    private boolean pendingFlag = false;
    private TableLayout hudTable;
	private boolean showSave;
	/**
	 * Steps picked at random for each 102 tick; the index is (int)(Math.random() * 5), so it
	 * ranges over 0 to 4.
	 */
	private int[] progressSteps = new int[]{3, 1, 4, 6, 2, 5}; // 进度增量
	private int[] progressValues = new int[]{92, 88, 85, 90, 89, 96};
	/**
	 * Value that progress jumps to once it passes 84, chosen at random from progressValues.
	 */
	private int targetProgress = 0; // 目标进度（卡在此值等待加载）
	/**
	 * Milliseconds between 103 ticks, set in onPrepared so the remaining percent takes about 1.5
	 * s.
	 */
	private int progressDelay = 0; // 动态延迟（播放准备好后计算）
	
	@SuppressLint("HandlerLeak")
	private Handler handlerAni= new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message codes: 101 shows failure, 102 climbs the fake progress, 103 finishes it
			// after preparation, and 104 hides the control bar.
			if(msg.what ==101){
				// 出现错误，隐藏动画
				loadingImage.clearAnimation();
				loadingImage.setVisibility(View.GONE);
				tipsText.setText("视频加载失败，请稍后重试");
			}else if(msg.what ==102){ // 初始加载，超过84%后停在随机值
				// Example: at 80, a step of 6 gives 86, which is above 84, so progress jumps to a
				// preset such as 88 and the 102 loop stops rescheduling; it waits there until
				// onPrepared starts 103.
				progress = progress+ progressSteps[(int) (Math.random() * 5.0)];
				if(progress>84){
	                // 随机选择目标进度值
	                targetProgress =progressValues[(int) (Math.random() * 5.0)];
					progress=targetProgress;
					tipsText.setText("已加载"+progress+"%");
				}else{
					tipsText.setText("已加载"+progress+"%");
					handlerAni.sendEmptyMessageDelayed(102, 150);
				}
			}else if(msg.what ==103){  // 播放开始后加载到100%
				// Adds 1 per tick; the tick that takes it to 101 shows 100% and hides the loading
				// view.
				progress = progress+1;
				if(progress>100){
					tipsText.setText("已加载100%");
					loadingView.setVisibility(View.GONE);
				}else{
					tipsText.setText("已加载"+progress+"%");
	                handlerAni.sendEmptyMessageDelayed(103, progressDelay); // 动态延迟
				}
			}else if (msg.what==104){
				hideControls();
			}

		}
	};  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoviewijk);
        context = this;
		// Loads the native player libraries before the video view is used.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        videoView = (IjkVideoView)findViewById(R.id.video_viewijk);
        // The window starts in fullscreen layout, while isFullscreen starts false, so the first
        // button tap calls exitFullscreen.
        enterFullscreen();
        videoView.setHudView(hudTable);
        setupGestureDetector();
        tipsText = findViewById(R.id.tips);
        
         controlLayout = (RelativeLayout) findViewById(R.id.rl_item);
         videoLayout = (LinearLayout) findViewById(R.id.videoView_layout);
 		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
 		loadingAnimation.setRepeatCount(Animation.INFINITE);
 		loadingAnimation.setRepeatMode(Animation.RESTART);
 		loadingAnimation.setInterpolator(new LinearInterpolator());

 		loadingImage = (ImageView) findViewById(R.id.loading_image);
 		loadingImage.startAnimation(loadingAnimation);
         // 设置全屏按钮点击事件
        fullscreenButton = (ImageView) findViewById(R.id.full);

		fullscreenButton.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                if (isFullscreen) {  
                // 退出全屏  
    		    exitFullscreen();
        		fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.spfd));
               isFullscreen = false;
                } else {  
                // 进入全屏  
                enterFullscreen();
                fullscreenButton.setImageDrawable(getResources().getDrawable(R.drawable.spsx));
                isFullscreen = true;
                }  
            }  
        });  
        playPath=getIntent().getStringExtra(playPathKey);
        loadingView.setVisibility(View.VISIBLE);
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        videoName = getIntent().getStringExtra("name");
        haveLogin = prefs.getString("havelogin", "false");
        //添加设备id
        deviceId = getIntent().getStringExtra("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "bcad288cba34-001";
        }
        isMap = getIntent().getStringExtra("isMap");
        isCollect = getIntent().getStringExtra("is_collect");
        collectImage = (ImageView) findViewById(R.id.shouchang_imager);
        // Defaults to true; passing false hides the collect button.
        showSave = getIntent().getBooleanExtra("ifshow_save", true);
        if(!showSave){
        	collectImage.setVisibility(View.GONE);
        }
		try {
			// If the lookup fails, uid keeps 2000, which onDestroy takes to mean there is no byte
			// baseline, and it skips the traffic report. rxBytesStart is the baseline for that
			// report.
			uid = this.getPackageManager().getApplicationInfo("com.calnolor.wirelesscityahyd", PackageManager.GET_ACTIVITIES).uid;
			rxBytesStart = TrafficStats.getUidRxBytes(uid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
        if ("0".equals(isCollect)) {
        	collectImage.setImageResource(R.drawable.spsc);
        }else {
        	collectImage.setImageResource(R.drawable.spwsc);
		}
		// onResume, which runs right after this, clears these and posts them again; the first URL
		// request is made here, and onResume skips it on its first run.
		handlerAni.sendEmptyMessageDelayed(102,150);
		handlerAni.sendEmptyMessageDelayed(104, 2000);
		//调接口获得播放地址
		requestPlayUrl();
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the gesture detector first, so a confirmed single tap toggles the control
		// bar.
		gestureDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	private void setupGestureDetector() {
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Debounce: a tap is acted on only when more than 500 ms have passed since the
				// last accepted tap.
				if (System.currentTimeMillis() - lastTapTime > 500) {
					lastTapTime = System.currentTimeMillis();
					if (controlsVisible) {
						hideControls();
					} else {
						showControls();
					}
				}
				return super.onSingleTapConfirmed(e);
			}
		});
	}

    // 进入全屏
    private void enterFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();  
        // Hides the status bar and lets the window extend past the screen decorations, while the
        // video fills its parent, centred.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
        getWindow().setAttributes(attrs);  
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
        layoutParams.gravity = Gravity.CENTER;  
        videoView.setLayoutParams(layoutParams);  
    }  
  
    // 退出全屏  
    private void exitFullscreen() {  
 		WindowManager.LayoutParams attrs = getWindow().getAttributes();  
         attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
         getWindow().setAttributes(attrs);  
         getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
  
         // Leaving fullscreen also locks the screen to portrait.
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
         LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);  
         layoutParams.gravity = 0;  
         videoView.setLayoutParams(layoutParams);  
    }  
    public void startPlayback(String uri) {
        if (uri != null) {
            videoView.setVideoPath(uri);
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // Playback starts as soon as the stream is prepared, and the fake progress
                    // switches from the random climb (102) to the final run (103).
                    videoView.start();
                    handlerAni.removeMessages(102);
                    int remainingPercent = 100 - progress; // 剩余进度
                    // Example: at progress 88, 12 percent remain, so the delay is 1500 / 12 = 125
                    // ms, and the 13 ticks needed to pass 100 take about 1.6 s.
                    progressDelay = 1500 / remainingPercent;
                    handlerAni.sendEmptyMessageDelayed(103, progressDelay);
                }
            });
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int i, int i1) {
                    // Errors raised while wasStopped is set, that is after onStop released the
                    // player, do not show the failure text; either way the flag is then cleared.
                    if (!wasStopped) {
                        handlerAni.removeCallbacksAndMessages(null);
                        loadingImage.clearAnimation();
                        loadingImage.setVisibility(View.GONE);
                        tipsText.setText("视频播放出错，请稍后再试！");
                    }
                    wasStopped = false;
                    return false;
                }
            });
        }else {
        	// Without a URL there is nothing to play, so the screen closes.
        	AppUtils.Trace("$$$play url ==null");
        	finish();
        }	
    }
    public void requestPlayUrl(){
		//调接口获取到播放地址再播放
		AppUtils.Trace("bofanghttp start ");
		CityVideoManager.getInstance(this).playVideo(deviceId, "http-ts",new ApiCallback() {								
			@Override
					public void onSuccess(JSONObject resultJson) { // 用于接口返回数据的解析
					AppUtils.Trace("$$$bofanresultJson=="+resultJson.optString("retcode"));	
					// The reply can arrive after the screen has closed; playback is not started
					// then.
					if (isDestroyed()) {
						return; // 界面已销毁，不再播放
					}
				try {
					// On retcode "0", the token is stored for later heartbeats, one heartbeat is
					// sent at once, playback starts, and the repeating heartbeat is posted
					// heartBeat ms later.
					if("0".equals(resultJson.getString("retcode"))){
					JSONObject retObj=resultJson.getJSONObject("retdata");
                    accessToken=retObj.getString("accesstoken");
					String playUrl=retObj.getString("playurl");
                    IjkPlayActivity.this.playUrl = playUrl;
                    sendHeartbeat(accessToken);
					startPlayback(playUrl);
					heartbeatActive = true;
					handlerAni.postDelayed(heartbeatRunnable, heartBeat);
					}else{
						// Every failure path (a non-zero retcode, a parse exception, onFail or
						// onError) stops the 102 climb and shows the failure notice 3 s later
						// through message 101.
						handlerAni.removeMessages(102);
						handlerAni.sendEmptyMessageDelayed(101,3000); // 错误 过3s后动画消失
					}

				} catch (Exception e) {
					e.printStackTrace();
					handlerAni.removeMessages(102);
					handlerAni.sendEmptyMessageDelayed(101,3000); // 错误 过3s后动画消失
				}
				}
			
			@Override
					public void onFail(int statusCode, String msg) { // 用于解析接口返回失败的解析，msg：文案
					AppUtils.Trace("$$$bofanresultJson fail=="+msg);
					handlerAni.removeMessages(102);
                    handlerAni.sendEmptyMessageDelayed(101,3000); // 错误 过3s后动画消失
			}
						
			@Override
					public void onError(String error) { // 当接口调用出错时，会回调此
					LogUtil.d("%s", "视频播放请求错误》》"+error.toString());
                         handlerAni.removeMessages(102);
                         handlerAni.sendEmptyMessageDelayed(101,3000); // 错误 过3s后动画消失

			}

		});
    }

	/**
	 * Sends one keep-alive with the token from the play request; a failure or error clears
	 * heartbeatActive, which ends the repeating loop.
	 */
	public void sendHeartbeat(String accessToken) {
		CityVideoManager.getInstance(this).keepAlive(accessToken,deviceId, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject resultJson) { // 用于接口返回数据的解析
				LogUtil.d("%s", "视频播放心跳请求成功》》"+resultJson.toString());
			}

			@Override
			public void onFail(int statusCode, String msg) { // 用于解析接口返回失败的解析，msg：文案
				LogUtil.d("%s", "视频播放心跳请求失败》》"+msg.toString());
				heartbeatActive = false;
			}

			@Override
			public void onError(String error) {
				heartbeatActive = false;
				LogUtil.d("%s", "视频播放心跳请求错误》》" + error.toString());
			}
		});
	}
    /**
     * Reposts itself every heartBeat ms while heartbeatActive holds; onDestroy, goBack and
     * onBackPressed remove it, and so does onResume's clearing of all callbacks before it requests
     * again.
     */
    Runnable heartbeatRunnable = new Runnable() {
        @Override
        public void run() {
            if (heartbeatActive) {
                sendHeartbeat(accessToken);
				handlerAni.postDelayed(this, heartBeat);
            }
        }
    };
    /**
     * Returned to the caller on exit: 0 when nothing changed, 100 after collecting, 99 after
     * uncollecting.
     */
    private int resultCode = 0;
	/**
	 * 2000 acts as the marker for an unresolved uid, and the traffic report in onDestroy is
	 * skipped while it holds.
	 */
	private int uid = 2000;
	private long rxBytesStart;
	private long rxBytesEnd;
    
	@Override
	protected void onDestroy() {	
		// Example: 2048 bytes received since onCreate gives "2.00KB" for the report, and Formatter
		// gives a readable size for the log.
		if(uid !=2000){
		 rxBytesEnd = TrafficStats.getUidRxBytes(uid);
		 double rxBytes = rxBytesEnd - rxBytesStart;
		 
		 long rxBytes2 = rxBytesEnd - rxBytesStart;
		 DecimalFormat df = new DecimalFormat("0.00"); 
		 String strGPRS  = Formatter.formatFileSize(this, rxBytes2) ;
		 String strGPRSKB = df.format(rxBytes/1024.0)+"KB";
		 LogUtil.d("%s", "城市实景我用了strGPRS》》"+videoName+strGPRS);
		 LogUtil.d("%s", "城市实景我用了strGPRSKB》》"+videoName+strGPRSKB);
		 // Reports the byte count under a label that includes videoName; the result callbacks do
		 // nothing.
		 UserApi.getInstance(this).reportClient("城市实景流量统计_"+videoName, strGPRSKB, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject resultJson) {
			}
			
			@Override
			public void onFail(int statusCode, String msg) {
			}
			
			@Override
			public void onError(String error) {
			}
		});
		 
		}
		handlerAni.removeCallbacks(heartbeatRunnable);
		// Drops every pending 101 to 104 message and the heartbeat, so no delayed task touches
		// views after destruction.
		handlerAni.removeCallbacksAndMessages(null);
		
	     videoView.stopPlayback();
         videoView.release(true);
         videoView.stopBackgroundPlay();
         IjkMediaPlayer.native_profileEnd();
        super.onDestroy();
	}
	
	/**
	 * Stops the heartbeat and pending messages, releases the player, sets a result Intent naming
	 * shipinActivity when isMap is "true" or NewBaiduMapActivity otherwise, and finishes.
	 */
	public void goBack(View view){
		//返回
		finishing = true;
		 handlerAni.removeCallbacks(heartbeatRunnable);
		 handlerAni.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
        videoView.release(true);
        videoView.stopBackgroundPlay();
        IjkMediaPlayer.native_profileEnd();
		if("true".equals(isMap)){
			Intent intent = new Intent(context, shipinActivity.class); 
			setResult(resultCode, intent);
		}else {
			Intent intent = new Intent(context, NewBaiduMapActivity.class); 
			setResult(resultCode, intent);
		}
		finish();
	}
  
	public void shouchang(View view){
		// Restarts the 2 s auto-hide so the control bar stays visible after a tap on the collect
		// button.
		handlerAni.removeMessages(104);
		handlerAni.sendEmptyMessageDelayed(104, 2000);
		// "0" means the device is already collected, so a tap removes it; otherwise it is added.
		if ("0".equals(isCollect)) {
		    removeCollect();
		} else {
			addCollect();
		}
	}

	public void showControls() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_video_down);
		controlLayout.startAnimation(animation);
		controlLayout.setVisibility(View.VISIBLE);
		// Showing the bar schedules its auto-hide 2 s later; hideControls cancels any such pending
		// hide.
		handlerAni.sendEmptyMessageDelayed(104, 2000);
		controlsVisible = true;
	}

	public void hideControls() {
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_video_up);
		controlLayout.startAnimation(animation);
		controlLayout.setVisibility(View.GONE);
		handlerAni.removeMessages(104);
		controlsVisible = false;
	}
	private void addCollect() {
		CityVideoManager.getInstance(context).collectDevice(deviceId, username, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject resultJson) { // 用于接口返回数据的解析
				// A sessioncode of "2" shows the session dialog instead of the collect result.
				if ("2".equals(resultJson.optString("sessioncode"))) {
					String msg = resultJson.optString("retmsg");
					AppUtils appUtils=AppUtils.getInstance();
					appUtils.showSessionDialog(IjkPlayActivity.this,msg);
				}else{
					String msg = resultJson.optString("retmsg");
					if ("0".equals(resultJson.optString("retcode"))) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						collectImage.setImageResource(R.drawable.spsc);
						isCollect = "0";
						// Collecting succeeded; the icon and isCollect are flipped, and resultCode
						// 100 goes back to the caller on exit.
						resultCode = 100;
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
				
			}

			@Override
			public void onFail(int statusCode, String msg) { // 用于解析接口返回失败的解析，msg：文案
				Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String error) {
			}
		});
	}

    private void removeCollect() {
    	CityVideoManager.getInstance(context).cancelCollect(deviceId, username, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject resultJson) {
				if ("2".equals(resultJson.optString("sessioncode"))) {
					String msg = resultJson.optString("retmsg");
					AppUtils appUtils=AppUtils.getInstance();
					appUtils.showSessionDialog(IjkPlayActivity.this,msg);
				} else {
					String msg = resultJson.optString("retmsg");
					if ("0".equals(resultJson.optString("retcode"))) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						collectImage.setImageResource(R.drawable.spwsc);
						isCollect = "1";
						// Uncollecting succeeded; resultCode 99 goes back to the caller on exit.
						resultCode = 99;
					} else {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFail(int statusCode, String msg) {
				Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(String error) {
			}
		});
	}
	private  boolean finishing = false;

	//监听手机上返回键
	@Override
	public void onBackPressed() {
		finishing = true;
		 // Same teardown as goBack, except that only the heartbeat is removed here; other pending
		 // messages are cleared later in onDestroy.
		 handlerAni.removeCallbacks(heartbeatRunnable);
		videoView.stopPlayback();
        videoView.release(true);
        videoView.stopBackgroundPlay();
        IjkMediaPlayer.native_profileEnd();
		if("true".equals(isMap)){
			Intent intent = new Intent(context, shipinActivity.class); 
			setResult(resultCode, intent);
		}else {
			Intent intent = new Intent(context, NewBaiduMapActivity.class); 
			setResult(resultCode, intent);
		}
		finish();
	}
	
	//将页面转为后台
	private boolean wasStopped = false;
    @Override
    protected void onStop() {
        super.onStop(); // 必须先调用父类方法
		// Marks the stop so the player error that the release below may cause is not shown as a
		// failure.
		wasStopped = true;
		// The player is released on each stop; playback comes back only through the new URL
		// request that onResume makes.
		videoView.stopPlayback();
        videoView.release(true);
        videoView.stopBackgroundPlay();
        IjkMediaPlayer.native_profileEnd();
    }


    private boolean hasResumed = false;
    @Override
    protected void onResume() {
        super.onResume(); // 必须先调用父类方法
		// Clears everything queued, including the heartbeat, then restarts the fake progress from
		// 0 and the control bar's auto-hide.
		handlerAni.removeCallbacksAndMessages(null);
        progress=0;
        loadingView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText("已加载" + progress + "%");
        loadingImage.startAnimation(loadingAnimation);
        handlerAni.sendEmptyMessageDelayed(102, 150);
        handlerAni.sendEmptyMessageDelayed(104, 2000);
		// hasResumed is false on the first resume after onCreate, which has already requested a
		// URL; later resumes follow an onStop, so they clear wasStopped and request a fresh URL.
		if (hasResumed)  {
			wasStopped = false;
			requestPlayUrl();
		}
		hasResumed = true; // 标记为已恢复
    }

}
