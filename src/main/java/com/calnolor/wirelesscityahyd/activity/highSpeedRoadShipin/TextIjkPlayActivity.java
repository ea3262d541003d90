/*
 * Plays one camera's live stream in a full-screen IjkMediaPlayer view, lets the user add or remove
 * the camera as a favorite, and reports the app's received bytes when the screen is destroyed.
 * Playback starts from surfaceCreated, which starts a simulated loading percentage, schedules the
 * controls to hide and asks CityVideoManager for a play URL and token. On success the token is
 * kept alive every 20 s and the URL goes to startPlayer. Timed UI work runs through messageHandler
 * codes 101 to 104, and both back paths clear that handler and return resultCode.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.text.DecimalFormat;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 类说明 播放视频界面
 */
public class TextIjkPlayActivity extends Activity implements
		SurfaceHolder.Callback {

	private SurfaceView surfaceView;private SurfaceHolder surfaceHolder; private IjkMediaPlayer mediaPlayer;
	private Context context;
	private SharedPreferences sp;
	private String videoName;
	private String mapFlag;
	private String collectFlag;// 0收藏，1未收藏
	private ImageView shouchang_imager;
	private AudioManager audioManager;
	/**
	 * Returned through setResult after a successful removal; a successful add returns 100 instead.
	 */
	private final static int CANCEL_COLLECT_OK_CODE = 99;


	boolean isFullScreen = false;// 这个变量是为了判断当前是否是全屏,用于全屏和非全屏的切换
	boolean ready = true;
	private ImageView full;
    private long trafficRxStart;// 流量统计
    private RelativeLayout rl_item;//播放UI视图
    private LinearLayout loading_view;//loading视图
    private ImageView loading_image;//loading图片
    private TextView tips;//显示播放器状态/操作提示文字
    private Animation loadingAnimation;//loading动画
    private String logTag = "ijk_VideoView";
    
	private String playPath = "";//视频播放地址
	/**
	 * Static, so the last token and URL outlive this activity instance; playUrl is also readable
	 * from other classes.
	 */
	private static String accessToken="";//接口返回的token
	public static String playUrl ="";//接口返回端的播放地址
	private static String defaultToken = "";
	private static String defaultUrl= "";

	private GestureDetector gestureDetector;//播放界面手势监听器
	private String userName;//页面用户名
	private String loginFlag;// 是否登录
	private String deviceId= "";//设备编号
	private boolean keepAliveActive = true;//保活接口是否继续循环调用，保活失败后停止
	private int retryCount = 0;
	private boolean paused =false;
	
	/**
	 * Step sizes for the simulated loading ticks (code 102); the random index picks from entries 0
	 * to 4.
	 */
	private int[] lengthTime={3,1,4,6,2,5};
	/**
	 * Values the percentage jumps to once it passes 84; the index again picks from entries 0 to 4.
	 */
	private int[] lengthTimes={92,88,85,90,89,96};
	/**
	 * zuizhong is the percentage shown, ffg the jump value, miaoshu the delay in ms between
	 * finishing ticks (code 103).
	 */
	private int zuizhong =0,ffg=0,miaoshu=0;
	
  	private long currentRxBytes;
    private int appUid=2000;//应用uid，默认2000表示未获取到
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.videoviewijk_text);

		context = this;
		// The native libraries must be loaded before startPlayer creates an IjkMediaPlayer; the
		// profile begun here is ended in goBack and onBackPressed.
		IjkMediaPlayer.loadLibrariesOnce(null);
		IjkMediaPlayer.native_profileBegin("libijkplayer.so");
		
		initGestures();
		tips = (TextView) this.findViewById(R.id.tips);
		rl_item = (RelativeLayout) this.findViewById(R.id.rl_item);
		loading_view = (LinearLayout) this.findViewById(R.id.loading_view);	
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_rotate);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setRepeatMode(Animation.RESTART);
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loading_image = (ImageView) this.findViewById(R.id.loading_image);
        loading_image.startAnimation(loadingAnimation);
		full = (ImageView) findViewById(R.id.full);
		// 切换全屏
		full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only swaps the button icon and flips isFullScreen; no code in this class resizes
				// the video from that flag.
				if (isFullScreen) {
					full.setImageDrawable(getResources().getDrawable(R.drawable.spfd));
					isFullScreen = false; // 非全屏
				} else {
					full.setImageDrawable(getResources().getDrawable(R.drawable.spsx));
					isFullScreen = true;// 全屏
				}
			}
		});
		
		playPath = getIntent().getStringExtra("play_path");
		loading_view.setVisibility(View.VISIBLE);
		// 获取数据
		sp = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		userName = sp.getString("username", "");
		loginFlag = sp.getString("havelogin", "false");
		
		videoName = getIntent().getStringExtra("name");
		deviceId = getIntent().getStringExtra("deviceId");// 摄像机编号
		// Falls back to a fixed camera id when the caller passes none or an empty one.
		if(TextUtils.isEmpty(deviceId)){
			deviceId="bcad288cba34-001";
		}
		mapFlag = getIntent().getStringExtra("isMap");
		collectFlag = getIntent().getStringExtra("is_collect");

		shouchang_imager = (ImageView) findViewById(R.id.shouchang_imager);
		// "0" shows the collected icon; null or any other value shows the not-collected one.
		if ("0".equals(collectFlag)) {
			shouchang_imager.setImageResource(R.drawable.spsc);
		} else {
			shouchang_imager
					.setImageResource(R.drawable.spwsc);
		}

		surfaceView = (SurfaceView) findViewById(R.id.video_viewijk);
		// Example: a 1080 x 1920 screen gives an 810 x 1920 surface. The cast below requires the
		// surface's parent to be a LinearLayout.
		int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();// 获取屏幕宽度
		screenWidth = screenWidth * 3 / 4;
		int screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();// 高度
		surfaceHolder = surfaceView.getHolder();// 取得holder
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) surfaceView.getLayoutParams(); // 取播放控件当前的布局参数
		linearParams.width = screenWidth;// 宽设为屏幕宽度的3/4
		linearParams.height = screenHeight;// 高设为屏幕高度
		surfaceView.setLayoutParams(linearParams); // 应用布局参数
		// Registering the callback is what starts playback, since surfaceCreated requests the play
		// URL.
		surfaceHolder.addCallback(this); // 回调接口
		try {
			// Records the app's received-byte counter at open so onDestroy can report the
			// difference; if the lookup throws, appUid stays 2000 and no report is sent.
			ApplicationInfo ai = getPackageManager().getApplicationInfo("com.calnolor.wirelesscityahyd", PackageManager.GET_ACTIVITIES);
			appUid= ai.uid;
            trafficRxStart = TrafficStats.getUidRxBytes(appUid);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch goes to the detector first so single taps can toggle the controls, and still
        // reaches the default handling.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    //初始化手势监听
    private void initGestures()
    {
    	gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
        {
            //单击事件
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {

                // Taps within 500 ms of the last accepted one are ignored.
                if(System.currentTimeMillis()-lastTapTime>500)
                {
                    lastTapTime = System.currentTimeMillis();
                    
                    //单击事件是显示/隐藏视频控制界面
                    if(controlsVisible)
                    {
                    	hideControls();
                    	
                    }
                    else
                    {
                    	showControls();
                    }
                }
                return super.onSingleTapConfirmed(e);
            }
        });
    }

    
	// 获取播放链接
	public void requestPlayUrl() {
		AppUtils.Trace("bofanhttp start ");

		// Requests an "http-ts" stream for deviceId; the callbacks may run after the user has left
		// the screen.
		CityVideoManager.getInstance(this).playVideo( deviceId,"http-ts",
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject resultJson) {
						AppUtils.Trace("$$$bofanresultJson=="
								+ resultJson.toString());
						//正常返回成功读取地址开始播放
						if (destroyed) {
							// onDestroy has already released the player and cleared the handler,
							// so a late response must not start a new player.
							return;
						}
						try {
							// Only retcode "0" starts playback; any other code, like a failed
							// request, shows the load error after 3 s.
							if ("0".equals(resultJson.getString("retcode"))) {

								// A missing retdata, accesstoken or playurl throws JSONException,
								// which the catch below treats as a load failure.
								JSONObject retData = resultJson.getJSONObject("retdata");
								accessToken = retData.getString("accesstoken");
								playUrl = retData.getString("playurl");
								// The first keep-alive is sent at once; keepAliveTask repeats it
								// every 20 s while keepAliveActive stays true.
								keepAlive(accessToken);
	                            startPlayer(playUrl);
								keepAliveActive = true;
								messageHandler.postDelayed(keepAliveTask, 20*1000);
							} else {
								messageHandler.removeMessages(102);
								messageHandler.sendEmptyMessageDelayed(101, 3*1000);
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							messageHandler.removeMessages(102);
							messageHandler.sendEmptyMessageDelayed(101, 3*1000);
						}
						
					}

					@Override
					public void onFail(int code, String failMsg) {
						AppUtils.Trace("$$$bofanresultJson fail==" + failMsg);
						
						//隐藏loading，显示文字信息，提示客户端重新播放
						messageHandler.removeMessages(102);
						messageHandler.sendEmptyMessageDelayed(101, 3*1000);
					}

					@Override
					public void onError(String errorMsg) {

						messageHandler.removeMessages(102);
						messageHandler.sendEmptyMessageDelayed(101, 3*1000);
					}
				});

	}
		 /**
		  * Success only logs; any failure or error clears keepAliveActive, so keepAliveTask stops
		  * rescheduling itself on its next run.
		  */
		 public void keepAlive(String token){
			//调用保活接口
			 CityVideoManager.getInstance(this).keepAlive(token,deviceId,  new ApiCallback(){
	
				@Override
				public void onSuccess(JSONObject resultJson) {
					AppUtils.Trace("$$$keepalive sussess=="+ resultJson.toString());
				}
	
				@Override
				public void onFail(int code, String failMsg) {
					AppUtils.Trace("$$$keepalive fail=="+ failMsg);
					keepAliveActive = false;
				}
	
				@Override
				public void onError(String errorMsg) {
					keepAliveActive = false;
				}
				
			});
		}
		
	
	/**
	 * Posts itself back on messageHandler, so clearing that handler also ends the keep-alive loop.
	 */
	Runnable keepAliveTask = new Runnable() {
		@Override
		public void run() {
			if(keepAliveActive){
				keepAlive(accessToken);
				messageHandler.postDelayed(this, 20*1000);
			}
		}
	};
    
	public void startPlayer(String url) {
        // Any earlier player is released first, so a repeated surfaceCreated replaces the player
        // instead of running two.
        releasePlayer();
        try {
            mediaPlayer = new IjkMediaPlayer();

            mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                	mediaPlayer.start();
                	
	    			messageHandler.removeMessages(102);
	    			// Spreads the remaining percentage over about one second: at 88, ii is 12 and
	    			// each code-103 tick waits 1000 / 12 = 83 ms, so 13 ticks pass 100 and hide
	    			// the loading view.
	    			int ii= 100-zuizhong;
	    			miaoshu= 1000/ii;
	    			messageHandler.sendEmptyMessageDelayed(
							103, miaoshu);
                }
            });

            mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer mp, int what, int extra) {
                	// Clears every pending message and the keep-alive task, stops the spinner and
                	// shows the playback error text.
                	messageHandler.removeCallbacksAndMessages(null);
     			   loading_image.clearAnimation();
     			  loading_image.setVisibility(View.GONE);
	    			tips.setText("视频播放出错，请稍后再试！");
                    return false;
                }
            });

            // prepareAsync returns at once and playback begins in onPrepared; an exception during
            // setup is only printed.
            mediaPlayer.setDataSource(url);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
    public void releasePlayer() {
        // Nothing happens without a player; otherwise it is reset, released and dropped, and audio
        // focus is given up with a null listener.
        if (mediaPlayer != null) {
        	mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            audioManager = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(null);
        }
    }
    private double lastTapTime = 0;//上次单击时间
    private boolean controlsVisible = true;//判断播放控制界面是否显示
	
	// 收藏/取消收藏
	public void shouchang(View v) {
		// Restarts the 2-second hide timer so the controls stay up after the tap; collectFlag "0"
		// means the device is already a favorite, so the tap removes it.
		messageHandler.removeMessages(104);
		messageHandler.sendEmptyMessageDelayed(104, 2 * 1000);// 超过2秒隐藏视频控制界面
		if ("0".equals(collectFlag)) {
			removeFavorite();
		} else {
			addFavorite();
		}
	}

	
	
	public void showControls(){
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_video_down);
		rl_item.startAnimation(operatingAnim);
		rl_item.setVisibility(View.VISIBLE);
		
		// A pending hide from an earlier show is not removed here, so the controls can hide less
		// than 2 s after this call.
		messageHandler.sendEmptyMessageDelayed(104, 2 * 1000);// 超过2秒隐藏视频控制界面
		controlsVisible = true;
	}
	public void hideControls(){
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_video_up);
		rl_item.startAnimation(operatingAnim);
		rl_item.setVisibility(View.GONE);
		// Drops a pending auto-hide since the controls are already hidden.
		messageHandler.removeMessages(104);
		controlsVisible = false;
	}
 
	

	private void addFavorite() {
		// Icon, collectFlag and resultCode change only when sessioncode is not "2" and retcode is
		// "0"; sessioncode "2" shows the session dialog with retmsg instead.
		CityVideoManager.getInstance(context).collectDevice(deviceId, userName,
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject resultJson) {
						String sessionCode = resultJson
								.optString("sessioncode");// 判断一下 如果等于2
															// 提示用户登录过期
						if ("2".equals(sessionCode)) {
							String reMsg = resultJson.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(
									TextIjkPlayActivity.this, reMsg);
						} else {
							String retMsg = resultJson.optString("retmsg");
							if ("0".equals(resultJson.optString("retcode"))) {
								Toast.makeText(context, retMsg,
										Toast.LENGTH_SHORT).show();
								shouchang_imager
										.setImageResource(R.drawable.spsc);
								collectFlag = "0";// 0已收藏
								// 100 tells the caller, through setResult on exit, that a favorite
								// was added.
								resultCode = 100;
							} else {
								Toast.makeText(context, retMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFail(int code, String failMsg) {
						Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(String errorMsg) {
					}
				});
	}

	private void removeFavorite() {
		// Mirrors addFavorite: success sets the not-collected icon, collectFlag "1" and
		// CANCEL_COLLECT_OK_CODE.
		CityVideoManager.getInstance(context).cancelCollect(deviceId, userName,
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject resultJson) {

						String sessionCode = resultJson
								.optString("sessioncode");// 判断一下 如果等于2
															// 提示用户登录过期
						if ("2".equals(sessionCode)) {
							String reMsg = resultJson.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(
									TextIjkPlayActivity.this, reMsg);
						} else {
							String retMsg = resultJson.optString("retmsg");
							if ("0".equals(resultJson.optString("retcode"))) {
								Toast.makeText(context, retMsg,
										Toast.LENGTH_SHORT).show();
								shouchang_imager
										.setImageResource(R.drawable.spwsc);
								collectFlag = "1";// 1代表未收藏
								resultCode = CANCEL_COLLECT_OK_CODE;
							} else {
								Toast.makeText(context, retMsg,
										Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void onFail(int code, String failMsg) {
						Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onError(String errorMsg) {
					}
				});
	}

	/**
	 * Codes: 101 shows the load failure, 102 advances the simulated progress every 150 ms, 103
	 * runs it from the prepared value past 100, 104 hides the controls.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 101) {
				// loadingView
                loading_image.clearAnimation();
                loading_image.setVisibility(View.GONE);
				tips.setText( "视频加载失败，请稍后重试");

			} else if (msg.what == 102) {
				// Adds 3, 1, 4, 6 or 2 per tick; once the sum passes 84 it jumps to 92, 88, 85, 90
				// or 89 and ticking stops, e.g. 82 + 4 = 86 becomes one of those and waits for
				// onPrepared.
				zuizhong =zuizhong+ lengthTime[(int) (Math.random()*5)];
				if(zuizhong>84){
					ffg = lengthTimes[(int) (Math.random()*5)];
					zuizhong= ffg;
					tips.setText("已加载" + zuizhong + "%");
				}else{
					tips.setText("已加载" + zuizhong + "%");
					messageHandler.sendEmptyMessageDelayed(102, 150);
				}

			} else if (msg.what == 103) {
				zuizhong =zuizhong +1;
				// Finishes only after passing 100, then hides the loading view; until then it
				// re-posts with the delay set in onPrepared.
				if(zuizhong >100){
					tips.setText("已加载100%");
					 loading_view.setVisibility(View.GONE);
				}else{
					tips.setText("已加载" + zuizhong + "%");
					messageHandler.sendEmptyMessageDelayed(103, miaoshu);
				}

			}else if (msg.what == 104) {
				hideControls();
			}
		}
	};

	private int resultCode = 0;// 是否收藏过还是取消过
	private boolean destroyed = false;// 界面是否已销毁

	// 销毁时上报流量统计并释放播放器
	@Override
	protected void onDestroy() {
		// appUid is still 2000 when the package lookup failed, and the report is skipped. Example:
		// 204800 bytes received gives "200.00KB" for the report, plus a formatted size for the
		// log.
		if(appUid!=2000){
	        currentRxBytes = TrafficStats.getUidRxBytes(appUid);
	        double cun = currentRxBytes - trafficRxStart;
	        long cunCound = currentRxBytes - trafficRxStart;
	        DecimalFormat df = new DecimalFormat("0.00");
	        String strGPRS = Formatter.formatFileSize(this, cunCound);
	        String strGPRSKB = df.format(cun / 1024.0) + "KB";
	        LogUtil.d("%s", "高速路况我用了strGPRS》》_"  + videoName + strGPRS);
	        LogUtil.d("%s", "高速路况我用了strGPRSKB》》_" + videoName + strGPRSKB);
	        UserApi.getInstance(this).reportClient(
	                "高速路况流量统计_" + videoName, strGPRSKB,
	                new ApiCallback() {


	                    @Override
	                    public void onSuccess(JSONObject resultJson) {
	                    }

	                    @Override
	                    public void onFail(int code, String failMsg) {
	                    }

	                    @Override
	                    public void onError(String errorMsg) {
	                    }
	                });
	    }
		// Set before the handler is cleared so a play-URL response arriving later is ignored.
		destroyed = true;
		messageHandler.removeCallbacks(keepAliveTask);
		messageHandler.removeCallbacksAndMessages(null);
		// The player is stopped, reset and released in that order, then dropped so no other path
		// uses the released instance.
		if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
		super.onDestroy();
	}
	
	public void goBack(View v) {
		// Both back paths do the same work: stop the keep-alive and timers, end the native
		// profile, and return resultCode (0 if no favorite change succeeded, else 100 or 99 for
		// the last one) before finishing.
		exiting =true;
		messageHandler.removeCallbacks(keepAliveTask);
		messageHandler.removeCallbacksAndMessages(null);
		IjkMediaPlayer.native_profileEnd();
		Intent intent = new Intent(context, HighSpeedActivity.class);
		setResult(resultCode, intent);
		finish();
	}
    private boolean exiting;//是否通过返回操作退出
	@Override
	public void onBackPressed() {
		exiting =true;
		messageHandler.removeCallbacks(keepAliveTask);
		messageHandler.removeCallbacksAndMessages(null);
		IjkMediaPlayer.native_profileEnd();
		Intent intent = new Intent(context, HighSpeedActivity.class);
		setResult(resultCode, intent);
		finish();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Resumes only when the surface exists and a player was kept; onStop stopped it.
		if (surfaceReady && mediaPlayer!=null) {
			try {
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	 @Override
	 protected  void  onStop() {
		 super.onStop();
		 if (mediaPlayer != null) {
			 mediaPlayer.stop();
		 }
	 }
	private boolean surfaceReady =false;
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface restarts the loading ticks, schedules the controls to hide and requests
		// a fresh play URL.
		surfaceReady =true;
		messageHandler.sendEmptyMessageDelayed(102, 150);
		messageHandler.sendEmptyMessageDelayed(104, 2 * 1000);// 超过2秒隐藏视频控制界面
		requestPlayUrl();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag that onRestart checks.
		surfaceReady = false;
	}
}
