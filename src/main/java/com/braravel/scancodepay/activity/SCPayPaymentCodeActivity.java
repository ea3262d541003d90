/*
 * Shows a payment code as a barcode and a QR image, keeps it fresh, and watches for an order
 * placed against it. ScanCodePayManager delivers new images through the BitmapsCallback set in
 * onCreate, and both a 60-second CountDownTimer and the refresh button ask it for a new code.
 * While the screen is visible, a java.util.Timer polls the order query once a second: pollEnabled
 * allows one request at a time, orderFound stops polling until new images arrive, and a matched
 * order opens OrderInfoActivity. Tapping either code animates an enlarged copy over a white
 * overlay, and isAnimating together with the click toggles keeps those animations from
 * overlapping.
 */
package com.braravel.scancodepay.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braravel.scancodepay.ApiRequest;
import com.braravel.scancodepay.ApiUrls;
import com.braravel.scancodepay.R;
import com.braravel.scancodepay.ScanCodePayManager;
import com.braravel.scancodepay.entity.AppData;
import com.braravel.scancodepay.entity.OrderInfoEntity;
import com.braravel.scancodepay.exception.HttpException;
import com.braravel.scancodepay.http.HttpResponse2;
import com.braravel.scancodepay.http.callback.HttpCallback2;
import com.braravel.scancodepay.http.client.HttpRequest;
import com.braravel.scancodepay.b.BitmapsCallback;
import com.braravel.scancodepay.b.ClickListener;
import com.braravel.scancodepay.util.HttpClient2;
import com.braravel.scancodepay.util.LogUtil2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SCPayPaymentCodeActivity extends StatusBarActivity {
	private ImageView barcodeImage, qrCodeImage, refreshIcon, codeHolderImage;
	private LinearLayout refreshLayout, codeHolderBg;
	private TextView codeNumberText;
	private RelativeLayout normalView;
	private AppData appData;
	/**
	 * Latest images from the manager, kept so an expand can copy them into codeHolderImage and so
	 * onDestroy can recycle them.
	 */
	private Bitmap qrBitmap, barcodeBitmap;
	/**
	 * Set by the tap that starts an expand or collapse and cleared when that animation ends or
	 * Back cancels it; the click handlers and onBackPressed check it.
	 */
	private boolean isAnimating;
	private ScanCodePayManager payManager;
	/**
	 * barcodeCenter and qrCenter are set on each expand and read by the matching collapse, so a
	 * collapse reverses the path of the last expand; screenCenter comes from initMetrics.
	 */
	private Point barcodeCenter, qrCenter, screenCenter;
	/**
	 * dpOffset is a pixel amount set by initMetrics; animDuration is the length in milliseconds of
	 * every expand, collapse and overlay fade.
	 */
	private int dpOffset, animDuration = 500;
	private CountDownTimer refreshTimer;
	private Timer pollTimer;
	/**
	 * pollEnabled is cleared when a query is sent and set again by either HTTP callback, so at
	 * most one query is in flight; orderFound is set on a matched order and cleared when new code
	 * images arrive.
	 */
	private boolean orderFound, pollEnabled;
	private ClickListener orderListListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scpay_paymentcode);
		setStatusBarColor(R.color.themeColor);
		initTitleBar();
		bindViews();
		setClickListeners();
		// The launching intent must carry a bundle extra named appData holding the AppData, whose
		// keys feed every order query.
		Bundle bundle = getIntent().getBundleExtra("appData");
		appData = (AppData)bundle.getSerializable("appData");
		pollEnabled = true;
		payManager = ScanCodePayManager.getInstance();
		// The listener is registered before the first refreshQrCode call so the images from that
		// call reach this screen.
		payManager.setQrListener(new BitmapsCallback(){
			@Override
			public void onImagesReady(final String codeNumber, final Bitmap barcode, final Bitmap qrCode) {
				// View changes are posted with runOnUiThread so they run on the main thread,
				// whichever thread invokes the callback.
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// A new code clears orderFound, which lets the poll timer query again.
						orderFound = false;
						// Only the first four characters are shown, so codeNumber needs at least
						// four; a code starting 2851 shows as 2851 followed by the masked text.
						codeNumberText.setText(codeNumber.substring(0, 4) + " **** 查看数字");
						barcodeBitmap = barcode;
						qrCodeImage.setImageBitmap(qrCode);
						qrBitmap = qrCode;
						barcodeImage.setImageBitmap(barcode);
					}
				});
			}
		});
		payManager.refreshQrCode();
		// Starts the 60-second cycle that fetches a new code each time it runs out.
		startRefreshCountdown();
		// Must run before any tap on a code, since the expand and collapse animations read
		// screenCenter and dpOffset.
		initMetrics();
		// Steps the window brightness from the current system value up to 255 one unit at a time,
		// and each call overwrites the last, so the window ends at 1.0; from a value of 100 that
		// is 156 calls ending with 255, and a failed read returns 255, giving a single call.
		int brightness = getScreenBrightness();
		int newBrightness = 255;
		while (brightness <= newBrightness) {
			setScreenBrightness(brightness++);
		}
	}

	@Override
	protected void onDestroy() {
		// Bitmaps are recycled here, after which they can no longer be drawn.
		if (barcodeBitmap != null) {
			barcodeBitmap.recycle();
		}
		if (qrBitmap != null) {
			qrBitmap.recycle();
		}
		// Cancelling refreshTimer stops the 60-second cycle from requesting codes after the screen
		// is gone.
		if (refreshTimer != null){
			refreshTimer.cancel();
		}
		ScanCodePayManager.getInstance().release();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled java.util.Timer accepts no new tasks, so any previous timer is cancelled and
		// startPolling builds a fresh one.
		if (pollTimer == null){
			startPolling();
		}else {
			pollTimer.cancel();
			startPolling();
		}
	}

	private void startPolling(){
		pollTimer = new Timer();
		// Runs on the timer's background thread every 1000 ms, starting at once; a tick that finds
		// a query in flight or an order already found does nothing.
		pollTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (pollEnabled && !orderFound) {
					pollEnabled = false;
					queryOrder();
				}
			}
		}, 0, 1000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Polling stops while the screen is not visible; onResume starts it again.
		if (pollTimer != null) {
			pollTimer.cancel();
			LogUtil2.debug("onStop");
		}
	}

	private void queryOrder() {
		HttpClient2 http = new HttpClient2(15000);
		// A new request is built for each poll from appData's key, channel number, app key and
		// user open id.
		final ApiRequest request = new ApiRequest(appData.geteKey(), appData.getChannelNo());
		request.putParam("appKey", appData.getAppKey());
		request.putParam("payNum", appData.getUserOpenId());
		// Both callbacks below set pollEnabled again so the timer can send the next query.
		http.send(HttpRequest.HttpMethod.POST, ApiUrls.queryOrderUrl(), request.buildRequest(), new HttpCallback2<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil2.debug("===查询订单===>" + msg);
				pollEnabled = true;
			}

			@Override
			public void onSuccess(HttpResponse2<String> responseInfo) {
				pollEnabled = true;
				try {
					// Decoded with the same ApiRequest that built the request body.
					JSONObject result = request.parseResponse(responseInfo.result);
					LogUtil2.debug("===查询订单===>" + result);
					// Only a retCode of "000000" is treated as a matched order; any other code
					// leaves orderFound false, so polling carries on.
					if ("000000".equals(result.getString("retCode"))) {
						// Set before the fields are read, so if a field is missing, the
						// JSONException is caught below and polling still stays paused until new
						// images arrive.
						orderFound = true;
						JSONObject jSONObject = result.getJSONObject("retData");
						// The fields from retData are copied into the entity that is handed to
						// OrderInfoActivity along with appData.
						OrderInfoEntity entity = new OrderInfoEntity();
						entity.setMerName(jSONObject.getString("merNum"));
						entity.setAmount(jSONObject.getString("total"));
						entity.setOrderId(jSONObject.getString("orderId"));
						entity.setProductInfo(jSONObject.getString("productName"));
						entity.setOrderDate(jSONObject.getString("createTime"));
						entity.setSessionId(jSONObject.getString("sessionId"));
						entity.setMerId(jSONObject.getString("merId"));
						entity.setPhone(jSONObject.getString("payNum"));
						// The manager is initialised with this activity before OrderInfoActivity
						// starts.
						ScanCodePayManager.getInstance().initPlugin(SCPayPaymentCodeActivity.this);
						Bundle bundle = new Bundle();
						bundle.putSerializable("order", entity);
						bundle.putSerializable("appData", appData);
						Intent intent = new Intent();
						intent.setClass(SCPayPaymentCodeActivity.this, OrderInfoActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void startRefreshCountdown() {
		// Counts 60000 ms in 1000 ms ticks; onTick does nothing, so only onFinish has an effect.
		refreshTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				// Spins the refresh icon and disables refreshLayout until the spin ends, the same
				// as a manual refresh.
				final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
						R.anim.scpay_loading_animation);
				refreshLayout.setEnabled(false);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						refreshLayout.setEnabled(true);
					}
				});
				refreshIcon.startAnimation(anim);
				payManager.refreshQrCode();
				// Restarting from onFinish chains the countdown, so a new code is requested every
				// 60 seconds until refreshTimer is cancelled.
				startRefreshCountdown();
			}
		}.start();
	}
	
	/**
	 * Computes screenCenter from the display size, and dpOffset as 25 dp in pixels rounded up; at
	 * a density of 2.75 that is ceil(68.75) = 69.
	 */
	private void initMetrics() {
		Point size = new Point();
		getWindowManager().getDefaultDisplay().getSize(size);
		int width = size.x;
		int height = size.y;
		screenCenter = new Point(width / 2, height / 2);
		
		/* 上下偏移 25dp */
		dpOffset = (int) Math.ceil((getResources().getDisplayMetrics().density * 25));
	}
	
	private void initTitleBar() {
		TextView back = (TextView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText("付款码");
		TextView tvList = (TextView)findViewById(R.id.title_order_list);
		// The order-list entry is shown and wired only when the manager supplies a session
		// listener.
		orderListListener = ScanCodePayManager.getInstance().getSessionListener();
		if (orderListListener != null){
			tvList.setVisibility(View.VISIBLE);
			tvList.setOnClickListener(orderListListener);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to the manager before the base class sees them.
		payManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void bindViews() {
		barcodeImage = (ImageView) findViewById(R.id.barcode_bitmap);
		codeNumberText = (TextView) findViewById(R.id.tv_code_number);
		qrCodeImage = (ImageView) findViewById(R.id.qrcode_bitmap);
		refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
		refreshLayout = (LinearLayout) findViewById(R.id.rl_refresh);
		codeHolderBg = (LinearLayout) findViewById(R.id.ll_code_holder_bg);
		codeHolderImage = (ImageView) findViewById(R.id.iv_code_holder);
		normalView = (RelativeLayout) findViewById(R.id.rl_normal_view);
	}

	private void setClickListeners() {
		barcodeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// isAnimating is set before the animation starts, so a second tap during it is
				// ignored.
				if (!isAnimating) {
					isAnimating = true;
					disableClicks();
					expandBarcode();
				}
			}
		});

		qrCodeImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!isAnimating) {
					isAnimating = true;
					disableClicks();
					expandQrCode();
				}
			}
		});

		// The running countdown is cancelled before a new one starts, so the cycle restarts from
		// this tap instead of a second timer running beside it.
		refreshLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), 
						R.anim.scpay_loading_animation);
				// refreshLayout stays disabled while the icon spins, which blocks repeat taps for
				// that time.
				refreshLayout.setEnabled(false);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						refreshLayout.setEnabled(true);
					}
				});
				refreshIcon.startAnimation(anim);
				if (refreshTimer != null)
					refreshTimer.cancel();
				payManager.refreshQrCode();
				startRefreshCountdown();
			}
		});
	}
	
	/**
	 * Turns clickability off for the four tappable views while an expand or collapse runs.
	 */
	private void disableClicks() {
		barcodeImage.setClickable(false);
		qrCodeImage.setClickable(false);
		refreshLayout.setClickable(false);
		codeHolderBg.setClickable(false);
	}
	
	/**
	 * Turns clickability back on for the same four views once an animation ends or Back cancels
	 * it.
	 */
	private void enableClicks() {
		barcodeImage.setClickable(true);
		qrCodeImage.setClickable(true);
		refreshLayout.setClickable(true);
		codeHolderBg.setClickable(true);
	}
	
	/**
	 * Copies the barcode into codeHolderImage, grows it 1.5 times, turns it 90 degrees and moves
	 * it toward the screen's vertical center while the white overlay fades in, all over
	 * animDuration.
	 */
	private void expandBarcode() {
		int[] loc = new int[2];
		barcodeImage.getLocationOnScreen(loc);
		// The center uses the bitmap's size plus the view's screen position; at (40, 600) with a
		// 600 x 150 bitmap it is (340, 675).
		barcodeCenter = new Point(barcodeBitmap.getWidth() / 2 + loc[0], barcodeBitmap.getHeight() / 2 + loc[1]);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeHolderImage.getLayoutParams();
		codeHolderImage.setImageBitmap(barcodeBitmap);
		// The margins place the copy at the original view's screen position.
		params.setMargins(loc[0], loc[1], loc[0], 0);
		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the expand finishes, the normal view is hidden and a tap on the overlay now
				// collapses the barcode.
				isAnimating = false;
				enableClicks();
				normalView.setVisibility(View.GONE);
				codeHolderBg.setClickable(true);
				codeHolderBg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isAnimating) {
							isAnimating = true;
							disableClicks();
							collapseBarcode();
						}
					}
				});
			}
		});
		// fillAfter keeps the enlarged, turned copy in place after the set ends, until another
		// animation replaces it.
		set.setDuration(animDuration);
		set.setFillAfter(true);
		ScaleAnimation zoomIn = new ScaleAnimation(1, 1.5f, 1, 1.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		RotateAnimation rotate = new RotateAnimation(0, 90, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Only Y moves, from dpOffset above its laid-out spot to screenCenter.y minus the barcode
		// center; on a 1920-pixel-high screen with the center above, that is 960 - 675 = 285
		// pixels down.
		TranslateAnimation toCenter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -dpOffset,
				Animation.ABSOLUTE, screenCenter.y - barcodeCenter.y);
		set.addAnimation(zoomIn);
		set.addAnimation(rotate);
		set.addAnimation(toCenter);
		codeHolderBg.setVisibility(View.VISIBLE);
		codeHolderImage.startAnimation(set);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(animDuration);
		codeHolderBg.startAnimation(alpha);
		codeHolderBg.setBackgroundColor(Color.WHITE);
		
	}
	
	/**
	 * Runs the expand steps in reverse using the barcodeCenter saved by the last expand, shows the
	 * normal view at once, and hides the overlay when done.
	 */
	private void collapseBarcode() {
		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				enableClicks();
				codeHolderBg.setVisibility(View.GONE);
			}
		});
		set.setDuration(animDuration);
		set.setFillAfter(true);
		ScaleAnimation zoomOut = new ScaleAnimation(1.5f, 1, 1.5f, 1, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		RotateAnimation rotate = new RotateAnimation(90, 0, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		TranslateAnimation toCenter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, 0,Animation.ABSOLUTE, 
				screenCenter.y - barcodeCenter.y, Animation.ABSOLUTE, -dpOffset);
		set.addAnimation(zoomOut);
		set.addAnimation(rotate);
		set.addAnimation(toCenter);
		normalView.setVisibility(View.VISIBLE);
		codeHolderImage.startAnimation(set);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(animDuration);
		codeHolderBg.startAnimation(alpha);
	}
	
	/**
	 * Works like expandBarcode without the rotation; clearAnimation first drops any transform
	 * still held on codeHolderImage by fillAfter.
	 */
	private void expandQrCode() {
		codeHolderImage.clearAnimation();
		int[] loc = new int[2];
		qrCodeImage.getLocationOnScreen(loc);
		qrCenter = new Point(qrBitmap.getWidth() / 2 + loc[0], qrBitmap.getHeight() / 2 + loc[1]);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeHolderImage.getLayoutParams();
		codeHolderImage.setImageBitmap(qrBitmap);
		params.setMargins(loc[0], loc[1], loc[0], 0);
		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				enableClicks();
				normalView.setVisibility(View.GONE);
				codeHolderBg.setClickable(true);
				codeHolderBg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isAnimating) {
							isAnimating = true;
							disableClicks();
							collapseQrCode();
						}
					}
				});
			}
		});
		set.setDuration(animDuration);
		set.setFillAfter(true);
		ScaleAnimation zoomIn = new ScaleAnimation(1, 1.5f, 1, 1.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// Follows the same vertical path as the barcode, measured from qrCenter.
		TranslateAnimation toCenter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, -dpOffset,
				Animation.ABSOLUTE, screenCenter.y - qrCenter.y);
		set.addAnimation(zoomIn);
		set.addAnimation(toCenter);
		codeHolderBg.setVisibility(View.VISIBLE);
		codeHolderImage.startAnimation(set);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		alpha.setDuration(animDuration);
		codeHolderBg.startAnimation(alpha);
		codeHolderBg.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Reverses expandQrCode using the qrCenter it saved.
	 */
	private void collapseQrCode() {
		AnimationSet set = new AnimationSet(true);
		set.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimating = false;
				enableClicks();
				codeHolderBg.setVisibility(View.GONE);
			}
		});
		set.setDuration(animDuration);
		set.setFillAfter(true);
		ScaleAnimation zoomOut = new ScaleAnimation(1.5f, 1, 1.5f, 1, 
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		TranslateAnimation toCenter = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 
				0, Animation.RELATIVE_TO_SELF, 0,Animation.ABSOLUTE, 
				screenCenter.y - qrCenter.y, Animation.ABSOLUTE, -dpOffset);
		set.addAnimation(zoomOut);
		set.addAnimation(toCenter);
		normalView.setVisibility(View.VISIBLE);
		codeHolderImage.startAnimation(set);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setDuration(animDuration);
		codeHolderBg.startAnimation(alpha);
	}
	
	@Override
	public void onBackPressed() {
		// During an expand or collapse, Back removes the overlay and restores the normal view
		// instead of leaving, and resets isAnimating and the clicks so taps work again.
		if (isAnimating) {
			isAnimating = false;
			enableClicks();
			codeHolderBg.clearAnimation();
			codeHolderBg.setVisibility(View.GONE);
			normalView.setVisibility(View.VISIBLE);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Reads the system brightness setting; on any exception it prints the trace and falls back to
	 * 255.
	 */
	private int getScreenBrightness() {
		try {
			return Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 255;
	}
	
	private void setScreenBrightness(int light) {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Maps 0-255 onto the window override's 0.0-1.0 range; for example, 128 becomes about
		// 0.502.
		lp.screenBrightness = light / 255.0f;
		window.setAttributes(lp);
	}
}
