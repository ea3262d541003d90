/*
 * Activity shown as a full-width popup that offers two WeChat targets, friend chat and moments.
 * onCreate reads intent extras and takes share text, link and image from one of three sources: PK
 * extras, a coupon lookup by business id, or an invite lookup by appInfo; the last two are
 * asynchronous and overwrite the fields when they answer. A click fills a ShareContentObj unless
 * one came in the intent, builds a WeChat webpage message and hides the popup. On the next
 * onResume the activity finishes, or, when the application singleton holds a rebate value, reports
 * the share and may show a rebate dialog through the static handler. Thumbnails come from a
 * background download blended over white, from cached files named after the image path, or from
 * bundled drawables.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.InviteManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ShareSelectPopupWindow extends Activity implements View.OnClickListener{

	private Activity activity;
	private RelativeLayout popLayout;
	LinearLayout wxhyLayout,wxpyqLayout;
	IWXAPI wxApi;

	String editText;
	ShareContentObj shareContent;
	/**
	 * Root of the image cache; cacheImage and shareToWeChat both append "share" to it, so they
	 * must agree on this path.
	 */
	public String baseDir = AppConfig.getDatabaseDir();
	public String shareText = "#美好安徽#水电气轻松缴";
	public String shareTitle = "美好安徽";
	public String linkUrl = "http://share.example";
	/**
	 * Set by the loadThumbnail thread once download and blending finish; while null, shareToWeChat
	 * falls back to cached files or drawables.
	 */
	private Bitmap thumbnail = null;
	private String shareUrl;
	private String pkShareUrl;
	private String pkShareContent;
	private String pkShareImage;
	private String businessId;

	/**
	 * Static, so the 500 ms window is shared by every instance of this activity.
	 */
	private static long lastClickTime;
	/**
	 * Only accepted clicks move the timestamp: with clicks at 0, 300 and 600 ms, 300 is rejected
	 * and 600 is accepted because it is measured from 0.
	 */
	public boolean isRapidClick() {
		long time = System.currentTimeMillis();
		if ((time - lastClickTime) < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	public static AlertDialog dialog=null;
	private String appInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_select_dialog);
		popLayout = (RelativeLayout) findViewById(R.id.pop_layout);
		// activity is assigned later in onCreate, but touches only arrive after onCreate returns;
		// returning false lets the touch continue to child views.
		popLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				activity.finish();
				return false;
			}
		});

		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		activity = this;
		wxhyLayout = (LinearLayout) findViewById(R.id.share_wxhy_layout);
		wxpyqLayout = (LinearLayout) findViewById(R.id.share_wxpyq_layout);
		wxhyLayout.setOnClickListener(this);
		wxpyqLayout.setOnClickListener(this);
		try {
			appInfo = getIntent().getStringExtra("appInfo");
			param = getIntent().getStringExtra("param");
			// The grow-up extras are read only for the "成长炫耀" appInfo, and the nickname is masked
			// before it can reach the message.
			if("成长炫耀".equals(appInfo)){
				growUpLevel = getIntent().getStringExtra("growUpLevelstr");
				goldBean = getIntent().getStringExtra("goldBean");
				nickName = getIntent().getStringExtra("nickName");
				myIconUrl = getIntent().getStringExtra("myIconUrl");
				nickName = maskPhoneNumber(nickName);
			}
			shareUrl = getIntent().getStringExtra("share_url");
			editText = getIntent().getStringExtra("editstr");

			// A non-empty share_url replaces the default link before any API reply can change it.
			if(shareUrl != null && shareUrl.length() != 0)linkUrl = shareUrl;

			if(appInfo == null){
				appInfo = "分享";
			}

			pkShareUrl = getIntent().getStringExtra("pkshareUrl");
			pkShareContent = getIntent().getStringExtra("pkshareCont");
			pkShareImage = getIntent().getStringExtra("pkshareImg");
			businessId = getIntent().getStringExtra("bussiness_ID");
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppUtils.Trace("log-- ------"+appInfo);

		// Sources are tried in order: PK extras, then business id, then the invite lookup, which
		// runs only when no share_url was given.
		if(!TextUtils.isEmpty(pkShareUrl)){
			shareText = pkShareContent;
			linkUrl = pkShareUrl;
			imageUrl = pkShareImage;
			// Overwriting appInfo here makes this value the one stored in the application
			// singleton further down.
			appInfo = "成长PK";
			loadThumbnail(imageUrl);
		} else if(!TextUtils.isEmpty(businessId)){
			// Kept in the application singleton until requestRebate clears it.
			MyApplication.getInstance().setShareBusinessId(businessId);
			// The reply arrives later; onClick calls fillShareContent again, so a click before the
			// reply shares the earlier values.
			InviteManager.getInstance(ShareSelectPopupWindow.this).getShareElecCoupon(businessId,new ApiCallback() {
					@Override
					public void onSuccess(JSONObject object) {
						AppUtils.Trace("loglog-- ------" + object);
						try {
							if (object.getString("retcode").equals("0")) {
								// Only the first element of the retdata array is used.
								JSONObject retdata = object.optJSONArray("retdata").optJSONObject(0);
								shareText = retdata.getString("shareCont");
								linkUrl = retdata.getString("shareUrl");
								imageUrl = retdata.getString("shareImg");
								if(!TextUtils.isEmpty(param)){
									linkUrl = linkUrl + "?a=" + param;
								}
								loadThumbnail(imageUrl);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int reCode, String errorString) {

					}

					// Failure and error leave the defaults and any share_url link in place.
					@Override
					public void onError(String errorString) {

					}
				});

		} else if(TextUtils.isEmpty(shareUrl)){ //非下载链接，则根据appInfo，获取下载连接
			InviteManager.getInstance(ShareSelectPopupWindow.this).getInviteInfo(appInfo, new ApiCallback() {

				@Override
				public void onSuccess(JSONObject object) {
					AppUtils.Trace("loglog-- ------"+object);
					try {
						if (object.getString("retcode").equals("0")) {
							shareText = object.getJSONObject("retdata").getString("appInfo");
							linkUrl = object.getJSONObject("retdata").getString("appUrl");
							imageUrl = object.getJSONObject("retdata").getString("appImage");
							if(!TextUtils.isEmpty(param)){

								linkUrl = linkUrl + "?a=" + param;
							}

							// For the showcase the user's own icon becomes the thumbnail instead
							// of the returned image.
							if("成长炫耀".equals(appInfo)){
								loadThumbnail(myIconUrl);
							} else {
								loadThumbnail(imageUrl);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int reCode, String errorString) {
				}

				@Override
				public void onError(String errorString) {

				}
			});
		}

		if(TextUtils.isEmpty(shareUrl)){
			// Overwritten just below whenever appInfo is non-empty, so this value stays only when
			// appInfo is an empty string.
			MyApplication.getInstance().setShareAppInfo("红包分享");
		}

		if(!TextUtils.isEmpty(appInfo)){
			MyApplication.getInstance().setShareAppInfo(appInfo);
		}

		shareType = getIntent().getStringExtra("shareType");
		if (shareType == null) {
			shareType = "0";
		}
		// Without the extra, content is built from the fields; with it, the three image paths are
		// cached to disk so shareToWeChat can find them by name.
		shareContent = (ShareContentObj) getIntent().getSerializableExtra("ShareContentObj");
		if(shareContent==null){
			shareContent = new ShareContentObj();
			fillShareContent();
		}else{
			cacheImage(shareContent.getPyqShareImagePath());
			cacheImage(shareContent.getSinaShareImagePath());
			cacheImage(shareContent.getWxhyShareImagePath());
		}
	}
	/**
	 * Runs on a new thread and downloads the image only when its cache file is absent; the cache
	 * name is the last path segment with its extension replaced by ".dat", e.g. ".../img/logo.png"
	 * becomes "logo.dat". A null url fails at split and is only logged inside the thread.
	 */
	public void cacheImage(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					String basePath = baseDir + "share";
					File path = new File(basePath);
					if (!path.exists()) {
						path.mkdirs();
					}
					String urlEls[] = url.split("/");
					String fileName = FileNameUtils.stripExtension(urlEls[urlEls.length - 1]) + ".dat";
					File filePath = new File(basePath + "/" + fileName);

					if (!filePath.exists()) {
						ImageDownloader downloader1 = new ImageDownloader();
						downloader1.downloadImage(url, basePath, fileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Writes the moments fields first, then, if a share_url was given, changes text and title
	 * before writing the friend-chat fields: editstr "Hi" and appInfo "A" give moments text
	 * "Hi\nA", then friend text "Hi" with title "A". setShareTile is called twice, the second time
	 * with the friend-chat title. Because values are recomputed from editText and appInfo,
	 * repeated calls give the same result.
	 */
	public void fillShareContent() {

		if(shareUrl != null && shareUrl.length() != 0){
			linkUrl = shareUrl;
			shareText = editText + "\n" + appInfo;
			shareTitle = editText;
		}

		/**** 文字分享 *****/
		shareContent.setShareTile(shareTitle);
		// 朋友圈分享文字
		Log.e("SHARE_CONTEXT", shareText);
		shareContent.setPyqShareText(shareText);
		// An empty image path leads shareToWeChat to look for a file named ".dat", which falls
		// back to a drawable when absent.
		shareContent.setPyqShareImagePath("");
		shareContent.setPyqShareUrl(linkUrl);

		if(shareUrl != null && shareUrl.length() != 0){
			linkUrl = shareUrl;
			shareText = editText;
			shareTitle = appInfo;
		}

		shareContent.setShareTile(shareTitle);
		shareContent.setWxhyShareText(shareText);
		shareContent.setWxhyShareImagePath("");
		shareContent.setWxhyShareUrl(linkUrl);
	}

	@Override
	public void onClick(View v) {
		AppConfig.debugMode = 0; // 分享app
		// Rapid clicks are ignored entirely, so debugMode stays 0 for them.
		if (!isRapidClick()) {
			switch (v.getId()) {
				case R.id.share_wxhy_layout:

					// Refilling picks up text and link that an API reply may have set after
					// onCreate.
					if (getIntent().getSerializableExtra("ShareContentObj") == null) fillShareContent();
					AppConfig.debugMode = 2; // 分享微信

					shareToWeChat(0);
					// Hidden rather than finished, and the flag makes onResume finish the activity
					// when the user comes back from WeChat.
					popLayout.setVisibility(View.INVISIBLE);
					waitingForReturn = true;
					break;
				case R.id.share_wxpyq_layout:

					if (getIntent().getSerializableExtra("ShareContentObj") == null) fillShareContent();
					AppConfig.debugMode = 3; // 分享微信朋友圈

					shareToWeChat(1);
					popLayout.setVisibility(View.INVISIBLE);
					waitingForReturn = true;
					break;

				default:
					break;
			}

		}
	}

	/**
	 * Null extras appear as the text "null" through string concatenation.
	 */
	@NonNull
	private String growUpMessage() {
		return nickName + "已成长至Lv" + growUpLevel + "，拥有金豆" + goldBean + "颗，赶紧一起来玩吧！";
	}

	/**
	 * flag 1 uses the moments fields; any other flag uses the friend-chat fields, and the scene is
	 * 0 only for flag 0. The ""+ prefixes turn null values into the text "null".
	 */
	public void shareToWeChat(int flag){
		// The API object is created and registered again on every share.
		wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.wechatAppId);
		wxApi.registerApp(AppConfig.wechatAppId);

		if(!wxApi.isWXAppInstalled()){
			ToastUtils.showToast(activity, "没有安装微信客户端");
		}else{
			WXWebpageObject webpage = new WXWebpageObject();
			if(shareContent!=null){

				if(flag==1){
					// shareContent is always set by onCreate, so the link comes from it.
					webpage.webpageUrl = ""+shareContent.getPyqShareUrl();
				}else{
					webpage.webpageUrl = ""+shareContent.getWxhyShareUrl();
				}
			}
			else{
				webpage.webpageUrl = ""+linkUrl;
			}
			WXMediaMessage msg = new WXMediaMessage(webpage);

			// For moments the title and description are both the moments text; the showcase
			// appInfo replaces both with growUpMessage.
			if(flag==1){
				if(shareContent!=null)
				{
					if("成长炫耀".equals(appInfo)){
						msg.title = growUpMessage();
					} else {
						msg.title = ""+shareContent.getPyqShareText();
					}

				}
				else {
					if("成长炫耀".equals(appInfo)){
						msg.title = growUpMessage();
					} else {
						msg.title = ""+shareText;
					}
				}
			}else{
				if(shareContent!=null)
					msg.title = ""+shareContent.getShareTile();
				else
					msg.title = ""+shareTitle;

			}
			if(flag==1){
				if(shareContent!=null){
					if("成长炫耀".equals(appInfo)){
						msg.description = growUpMessage();
					} else {
						msg.description = ""+shareContent.getPyqShareText();
					}

				}else{
					if("成长炫耀".equals(appInfo)){
						msg.description = growUpMessage();
					} else {
						msg.description = ""+shareText;
					}
				}
			}else{
				if(shareContent!=null){
					if("成长炫耀".equals(appInfo)){
						msg.description = growUpMessage();
					} else {
						msg.description = ""+shareContent.getWxhyShareText();
					}
				}else{
					if("成长炫耀".equals(appInfo)){
						msg.description = growUpMessage();
					} else {
						msg.description = ""+shareText;
					}
				}
			}
			if(flag==1){
				//朋友圈分享使用

				// 朋友圈分享添加图片
				if(thumbnail != null){
					msg.setThumbImage(thumbnail);
				}else{
					if(shareContent!=null){
						String imageDir = baseDir+"share";
						String urlName = shareContent.getPyqShareImagePath();
						// For an empty path, split yields one empty element, so the name becomes
						// ".dat".
						String urlEls[] = urlName.split("/");
						String fileName = FileNameUtils.stripExtension(urlEls[urlEls.length-1])+".dat";
						File imgFile = new  File(imageDir+"/" + fileName);
						Bitmap bmp = BitmapFactory.decodeFile(imgFile.getPath());
						if(bmp!=null)
						{
							msg.setThumbImage(bmp);
						}else{
							if(shareUrl != null && shareUrl.length() != 0){
								Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
								msg.setThumbImage(shareIcon);
							} else {
								Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
								msg.setThumbImage(thumb);
							}
						}
					}else{
						if(shareUrl != null && shareUrl.length() != 0){
							Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
							msg.setThumbImage(shareIcon);
						} else {
							Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
							msg.setThumbImage(thumb);
						}
					}
				}
			}
			else{
				//微信分享使用
				if(thumbnail != null){
					msg.setThumbImage(thumbnail);
				}else{
					if(shareContent!=null){
						String imageDir = baseDir+"share";
						String urlName = shareContent.getWxhyShareImagePath();
						String urlEls[] = urlName.split("/");
						String fileName = FileNameUtils.stripExtension(urlEls[urlEls.length-1])+".dat";
						File imgFile = new  File(imageDir+"/" + fileName);
						Bitmap bmp = BitmapFactory.decodeFile(imgFile.getPath());
						if(bmp!=null)
						{
							msg.setThumbImage(bmp);
						}else{
							if(shareUrl != null && shareUrl.length() != 0){
								Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
								msg.setThumbImage(shareIcon);
							} else {
								Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
								msg.setThumbImage(thumb);
							}
						}
					}else{
						if(shareUrl != null && shareUrl.length() != 0){
							Bitmap shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.share_icon);
							msg.setThumbImage(shareIcon);
						} else {
							Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.fxlogo);
							msg.setThumbImage(thumb);
						}
					}
				}
			}

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds gives each request its own transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// In the WeChat SDK scene 0 is a chat session and 1 is the moments timeline.
			req.scene = flag==0?0:1;

			// 向微信发送请求
			wxApi.sendReq(req);
		}
	}

	/**
	 * Null or empty input yields ""; an 11-digit number starting 13x, 15x other than 154, or 18x
	 * keeps its first three and last four digits, e.g. "13812345678" becomes "138****5678". Other
	 * names pass through unchanged.
	 */
	public String maskPhoneNumber(String nickName) {
		if(TextUtils.isEmpty(nickName)){
			nickName = "";
		} else if(nickName.length()==11){
			String regex = "^((13[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(nickName);
			boolean isMatch = m.matches();
			if(isMatch){
				nickName = nickName.substring(0,3) + "****" + nickName.substring(7,nickName.length());
			}
		}
		return nickName;
	}

	//微信消息栏加载图片
	public void loadThumbnail(final String url) {
		AppUtils.Trace("$$$share getbitmap="+url);
		if(!TextUtils.isEmpty(url)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL pictrueurl = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) pictrueurl.openConnection();
						conn.setDoInput(true);
						conn.connect();
						InputStream is = conn.getInputStream();
						Bitmap myBitmap = BitmapFactory.decodeStream(is);
						is.close();
						thumbnail = blendWithWhite(myBitmap);
						AppUtils.Trace("$$$share image download finished." + url);
					} catch (Exception ex){
						ex.printStackTrace();
					}
				}
			}).start();
		}

	}

	/**
	 * 合成图片
	 * 此函数将背景合成白色。
	 * @param sourceBitmap 待合成的图片
	 * @return 合成后的图片
	 */
	public static Bitmap blendWithWhite(Bitmap sourceBitmap) {
		// Composites each pixel over opaque white, so the result has no transparency: fully
		// transparent pixels become white and opaque pixels keep their colour.
		if (sourceBitmap == null) return null;
		int width = sourceBitmap.getWidth();
		int height = sourceBitmap.getHeight();
		// One int per pixel, filled row by row to match the layout createBitmap expects.
		int[] pixels = new int[width * height];
		int currentPixel;
		int index = 0;
		for (int y = 0;y < height;y++){
			for (int x = 0;x < width;x++) {
				currentPixel = sourceBitmap.getPixel(x, y);
				pixels[index] = blendPixel(currentPixel);
				index = index + 1;
			}
		}
		return Bitmap.createBitmap(pixels,width,height, Bitmap.Config.ARGB_8888);
	}

	private static int blendPixel(int pixel) {
		int alpha = Color.alpha(pixel);
		int red = Color.red(pixel);
		int green = Color.green(pixel);
		int blue = Color.blue(pixel);
		return Color.rgb(blendChannel(red,alpha),blendChannel(green,alpha),blendChannel(blue,alpha));
	}

	private static int blendChannel(int channelValue,int alpha) {
		// For red 200 at alpha 128: 200*128/255 is 100 in integer division, plus 255-128 gives
		// 227. At alpha 255 the channel is unchanged.
		int result = channelValue*alpha/255 + 255 - alpha;
		return result <= 255 ? result : 255;
	}

	private boolean waitingForReturn;
	@Override
	protected void onResume() {
		super.onResume();
		// The rebate value is cleared right after use so it is reported only once; the waiting
		// flag is reset so the activity stays open for the dialog.
		if(!TextUtils.isEmpty(MyApplication.getInstance().getShareRebate())){
			requestRebate();
			MyApplication.getInstance().setShareRebate("");
			waitingForReturn = false;
		} else {
			// The first onResume after onCreate sees the flag false, so the popup stays.
			if(waitingForReturn) {
				finish();
			}
		}
	}

	private String openId;
	private String activityImage;
	/**
	 * Sends the user id only when no mobile is stored: userId "u1" with mobile "" sends ("u1",
	 * ""), while any non-empty mobile sends ("", mobile). Nulls are sent as "".
	 */
	private void requestRebate() {
		String rebate = "0";
		try {
			rebate = MyApplication.getInstance().getShareRebate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String userId = MyApplication.getInstance().getShareUserId();
		String mobile = MyApplication.getInstance().getShareMobile();

		if(TextUtils.isEmpty(userId)){
			userId = "";
		}
		if(TextUtils.isEmpty(mobile)){
			mobile = "";
		} else {
			userId = "";
		}

		InviteManager.getInstance(ShareSelectPopupWindow.this).saveShareResult(userId,mobile,rebate, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject object) {
				AppUtils.Trace("shareRebate="+object);
				JSONObject retdata;
				try {
					if (object.optString("retcode").equals("0")) {
						retdata = object.optJSONObject("retdata");
						openId = retdata.optString("openId");
						activityImage = retdata.optString("activityImg");
						needLogin = retdata.optString("isNeedLogin");
						ssoLogin = retdata.optString("isSSOLogin");
						ssoId = retdata.optString("ssoId");
						shareEnabled = retdata.optString("isShare");
						webTitle = retdata.optString("webTitle");
						links = retdata.optString("links");
						String state = retdata.optString("state");
						// The dialog is queued only for state "1" with an openId that is non-empty
						// and not the text "null"; any other reply finishes the activity.
						if("1".equals(state) && !TextUtils.isEmpty(openId) && !"null".equals(openId)){
							handler.sendEmptyMessageDelayed(101,10);
						} else {
							finish();
						}
					} else {
						finish();
					}
				} catch (Exception e) {
					finish();
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int reCode, String errorString) {
				finish();
			}

			@Override
			public void onError(String errorString) {
				finish();
			}
		});
		// Cleared as soon as the request is issued, before its reply arrives.
		MyApplication.getInstance().setShareAppInfo("");
		MyApplication.getInstance().setShareBusinessId("");
	}

	// Static so that the Weibo share screen can tell the open popup about a finished share.
	static Handler handler;
	{
	// The instance initializer reassigns the static handler at each construction, so it reads the
	// openId and image of the newest instance; the no-argument Handler binds to the constructing
	// thread's looper.
	handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The message code is not checked, so any message shows the dialog once openId is set.
			if(!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openId)){
				showRebateDialog(openId,activityImage);
			}
		}
	};
	}

	private String needLogin,ssoLogin,ssoId,shareEnabled,webTitle,links;

	public void showRebateDialog(final String link, String imageUrl) {
		// The dialog is 82% of the screen width and is shown only after its image has loaded, with
		// the window behind dimmed to 0.5 alpha until it is dismissed. If the image fails to load,
		// the dialog never appears and the activity finishes.
		final Dialog rebateDialog = new Dialog(ShareSelectPopupWindow.this,R.style.MoveCarDialog);
		rebateDialog.setContentView(R.layout.popuwindow_dialog);
		Window window = rebateDialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// For a 1080 px wide screen the dialog is 885 px wide, as 885.6 is truncated.
		layoutParams.width = (int) (AppUtils.getScreenWidth(ShareSelectPopupWindow.this)*0.82d);
		window.setAttributes(layoutParams);
		// The back key still cancels the dialog, which finishes the activity through the cancel
		// listener.
		rebateDialog.setCanceledOnTouchOutside(false);
		final ImageView iv_Imager = (ImageView) rebateDialog.findViewById(R.id.iv_imager);
		ImageView iv_delete = (ImageView) rebateDialog.findViewById(R.id.iv_delete);

		Glide.with(ShareSelectPopupWindow.this).load(imageUrl)
				.error(R.drawable.yxmrtx).into(new GlideDrawableImageViewTarget(iv_Imager) {
			@Override
			public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
				super.onResourceReady(resource, glideAnimation);
				SimpleUtils.backgroundAlpha(ShareSelectPopupWindow.this,0.5f);
				// Set only once the image is ready, so the dim is lifted when the shown dialog is
				// dismissed.
				rebateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						SimpleUtils.backgroundAlpha(ShareSelectPopupWindow.this,1.0f);
					}
				});
				rebateDialog.show();
			}

			@Override
			public void onLoadFailed(Exception e, Drawable errorDrawable) {
				super.onLoadFailed(e, errorDrawable);
				ShareSelectPopupWindow.this.finish();
			}
		});
		rebateDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ShareSelectPopupWindow.this.finish();
			}
		});
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				rebateDialog.dismiss();
				ShareSelectPopupWindow.this.finish();

			}
		});
		iv_Imager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A link starting "SSOLogin" opens the web view with the SSO fields stored by
				// requestRebate; any other link is opened directly.
				if(link.startsWith("SSOLogin")){
					AppUtils.getInstance().gotoWebViewApp(ShareSelectPopupWindow.this,needLogin,ssoLogin,"",ssoId,shareEnabled,webTitle,links);

				} else {
					AppUtils.getInstance().gotoLinkApp(ShareSelectPopupWindow.this,link);
				}
			}
		});

	}

	/**
	 * Appended to API links as the "a" query parameter.
	 */
	private String param;
	private String shareType;
	/**
	 * The grow-up fields come from extras only for the showcase appInfo; imageUrl comes from PK
	 * extras or an API reply.
	 */
	private String growUpLevel,goldBean,nickName,imageUrl,myIconUrl;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			// Drops a queued rebate message so the dialog is not shown after this activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);

		}
	}
}
