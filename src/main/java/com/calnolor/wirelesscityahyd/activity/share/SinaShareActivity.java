/*
 * Shares a ShareContentObj from the intent to the Weibo client through the Weibo share SDK and
 * reacts to the client's answer. onCreate registers the app and sends the share when shareObj is
 * present. It then passes its intent to handleWeiboResponse, so an answer that arrives as a fresh
 * launch reaches onResponse; onNewIntent does the same for answers to a running instance. The page
 * is short-lived: it finishes on restart, on its second resume, after every onResponse, and when
 * no Weibo client is installed.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.util.MD5Util;

import java.io.IOException;

/**
 * 新浪微博分享界面.
 *
 */
public class SinaShareActivity extends BaseActivity implements IWeiboHandler.Response {

	IWeiboShareAPI weiboShareApi;

	/**
	 * "1" selects share_icon as the fallback image; any other value, or none, selects fxlogo.
	 */
	private String shareTypeOfIntent;

	ShareContentObj shareObj;

	Activity activity;

	Handler handler;

	/**
	 * Raised on each success and each cancel; it decides whether a success finishes at once or
	 * posts back().
	 */
	public int shareSuccessCount = 0;

	/**
	 * Root of the image cache; buildImageObject looks in its "share" folder.
	 */
	public String cacheDir = AppConfig.getCacheDir();

	private String shareType = "0";

	@Override
	protected void onRestart() {
		super.onRestart();
		// Any return to this page after it was stopped closes it.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		shareSuccessCount = 0;
		// 创建微博分享接口实例
		weiboShareApi = WeiboShareSDK.createWeiboAPI(this, AppConfig.appKey);
		// 注册应用到微博客户端
		weiboShareApi.registerApp();

		// 分享类型，决定默认图片
		shareTypeOfIntent = getIntent().getStringExtra("type");

		//分享的内容
		shareObj = (ShareContentObj) getIntent().getSerializableExtra("shareObj");


		// Without shareObj nothing is sent; the page then only handles a Weibo answer carried by
		// its intent.
		if(shareObj != null){
			shareToWeibo();
		}
		//返回的类型
		shareType = getIntent().getStringExtra("shareType");
		if(shareType==null)
			shareType = "0";
		try{
		    // If this throws, it is retried once, and only when saved state exists; a second throw
		    // is not caught.
		    weiboShareApi.handleWeiboResponse(getIntent(), this);
		}catch (Exception e){
		    e.printStackTrace();
		    if(savedInstanceState!=null)
		        weiboShareApi.handleWeiboResponse(getIntent(), this);
		}
		// Message 1 runs back(); onResponse posts it after a success that does not finish at once.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					back();
				}
			}
		};
	}

	/**
	 * 构造分享的图片对象，缓存中没有图片时使用默认图片
	 */

	private ImageObject buildImageObject() {
		ImageObject imageObject = new ImageObject();
		// 构造一个图片对象
		String path = cacheDir + "share";
		// Example: image path "a/b/pic.png" reads cacheDir + "share/" + MD5Util.encrypt("pic.png")
		// + ".dat".
		String urls[] = shareObj.getSinaShareImagePath().split("/");
		String name = MD5Util.encrypt(urls[urls.length - 1]) + ".dat";
		Bitmap b = BitmapFactory.decodeFile(path + "/" + name);
		// decodeFile yields null when the file is missing or cannot be decoded, which falls back
		// to a bundled image.
		if (b != null) {

			imageObject.setImageObject(b);
		} else {
			if (shareTypeOfIntent != null && shareTypeOfIntent.equals("1")) {
				imageObject.setImageObject(BitmapFactory.decodeResource(this.getResources(), R.drawable.share_icon));
			} else {
				imageObject.setImageObject(BitmapFactory.decodeResource(this.getResources(), R.drawable.fxlogo));
			}
		}

		return imageObject;
	}

	/**
	 * 添加分享的内容.
	 */
	public void shareToWeibo(){
		// 检查是否安装微博客户端，未安装则提示并关闭
		boolean isInstalledWeibo = weiboShareApi.isWeiboAppInstalled();

		if (!isInstalledWeibo){
			ToastUtils.showToast(activity,"没有安装微博客户端");
			// Without the client, the page closes after the toast and nothing is sent.
			finish();
		}else{
			// 初始化微博的分享消息
	    	WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// 设置文本信息
		TextObject textObject = new TextObject();
		// The link is appended directly after the text, with no separator.
		textObject.text = shareObj.getSinaShareText() + shareObj.getSinaShareUrl();

		textObject.title = "" + shareObj.getShareTile();
		Log.e("分享链接",shareObj.getSinaShareUrl());
		weiboMessage.textObject = textObject;

		weiboMessage.imageObject = buildImageObject();

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    // The current time in milliseconds serves as this request's transaction id.
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.multiMessage = weiboMessage;

	      if (isInstalledWeibo) {
	        weiboShareApi.sendRequest(activity, request);
	      } else {
	        AuthInfo authInfo = new AuthInfo(this,
	        		AppConfig.appKey,
	        		AppConfig.redirectUrl,
	        		"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	        Oauth2AccessToken accessToken = AccessTokenStore.load(getApplicationContext());
	        String token = "";
	        if (accessToken != null) {
	          token = accessToken.getToken();
	        }
	        weiboShareApi.sendRequest(this, request, authInfo, token, new WeiboShareAuthListener(this));

	      }
		}
	 }



	/**
	 * 模拟按下返回键
	 */
	private void back(){
		Runtime runtime = Runtime.getRuntime();
		try{
			// Key code 4 is Android's back key, sent by running the input command in a separate
			// process; an IOException is only printed.
			runtime.exec("input keyevent 4");
		}catch (IOException e) {
			e.printStackTrace();
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Answers delivered to a running instance reach onResponse through here.
		weiboShareApi.handleWeiboResponse(intent, this);
	}
	@Override
	public void onResponse(BaseResponse response) {
		// Codes other than 0, 1 and 2 show no toast but still reach the finish below.
		switch (response.errCode) {
		case 0: // 分享成功
			shareSuccessCount++;
			ToastUtils.showToast(this,"分享成功");
			// Trace: a first success raises the count to 1 and posts message 1 for back(); a
			// second success in the same instance raises it to 2 and finishes directly. A cancel
			// in between also counts.
			if(shareSuccessCount == 2){
				finish();
			}else{
				handler.sendEmptyMessage(1);
			}
			if(ShareSelectPopupWindow.handler!=null){
				// 通知分享弹窗
				Message msg=new Message();
				// Only arg1 is set, to 1, for the share popup's handler.
				msg.arg1=1;
				ShareSelectPopupWindow.handler.sendMessage(msg);
			}
			break;
		case 1: // 分享取消
			ToastUtils.showToast(this,"分享取消");
			shareSuccessCount++;
			break;
		case 2: // 分享失败
			ToastUtils.showToast(this,"分享失败");
			break;
		}

		// Every answer ends the page, even after message 1 has been posted.
		activity.finish();
	}

	/**
	 * Per instance. Once this instance has resumed, it finishes on its next resume.
	 */
	private boolean hasResumed = false;

	@Override
	protected void onResume() {
			super.onResume();
		    // The first resume comes from the launch; any later one means the user came back, for
		    // example from the Weibo client, so the page closes.
		    if (hasResumed ) {
		      finish();
		    }
		    hasResumed = true;
    }
}
