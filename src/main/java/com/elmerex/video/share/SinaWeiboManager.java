/*
 * Wraps one ShareSDK Sina Weibo platform in a lazily created singleton. The constructor looks up
 * the platform and attaches sinaWeiboListener, so authorization, user-info and share requests
 * started by the public methods all report back through that listener. The listener turns each
 * callback into a semicolon-separated string and posts it as message what 257 on ShareObserver's
 * handler, which is how results leave this class. setAuthInfoBySinaWeibo goes the other way and
 * writes credentials supplied by the caller into the platform's PlatformDb.
 */
package com.elmerex.video.share;

import android.content.Context;
import android.os.Message;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

import java.io.File;
import java.util.HashMap;

public class SinaWeiboManager {
	
	private static final int SHARE_TEXT = 1;
	private static final int SHARE_IMAGE = 2;
	
	private Context mContext;
	
	private static SinaWeiboManager instance = null;
	
	private Platform sinaWeibo = null;
	
	/**
	 * The Context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static SinaWeiboManager getInstance(Context cxt) {
		if (instance == null) {
			instance = new SinaWeiboManager(cxt);
		}
		return instance;
	}
	
	
	private SinaWeiboManager(Context cxt) {
		mContext = cxt;
		// The lookup uses VenusActivity.appContext rather than cxt, so that field must already
		// hold a context when the first getInstance runs. The listener is attached once here for
		// the life of the instance.
		sinaWeibo = ShareSDK.getPlatform(VenusActivity.appContext, "SinaWeibo");
		Util.Trace("[sharesdk]sinaWeibo==="+sinaWeibo);
		sinaWeibo.setPlatformActionListener(sinaWeiboListener);
	}
	

	public void authBySinaWeibo() {
		// The outcome arrives asynchronously in sinaWeiboListener through onComplete with
		// ACTION_AUTHORIZING, onError or onCancel, not as a return value.
		sinaWeibo.authorize();
	}

	public boolean weiBoIsInstalled(){
		boolean isInstall = sinaWeibo.isClientValid();
		return isInstall;
	}

	// 设置授权信息
	public void setAuthInfoBySinaWeibo(String token, String sSecret, String sUserId,String expiresTime) {
		PlatformDb sinaDb = sinaWeibo.getDb();
		// 保存token
		sinaDb.putToken(token);
		// 保存token秘钥
		sinaDb.putTokenSecret(sSecret);
		// 保存用户ID
		sinaDb.putUserId(sUserId);
		// expiresTime is parsed as epoch milliseconds and converted to seconds remaining: now +
		// 7,200,000 ms gives 7200, and a past time gives a negative value. A non-numeric string
		// throws NumberFormatException after token, secret and user ID are already stored.
		long expireIn = (Long.parseLong(expiresTime)-System.currentTimeMillis())/1000;
		sinaDb.putExpiresIn(expireIn);
	}
	
	/**
	 * Every callback posts message what 257 whose text starts with "SinaWeibo;<action>;<event>",
	 * so the receiver tells events apart by splitting on semicolons.
	 */
	private PlatformActionListener sinaWeiboListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Util.Trace("[shareSdk...sinaWeibo]...onError...arg1=="+arg1);
			arg2.printStackTrace();
			Util.Trace("[shareSdk...sinaWeibo]...Throwable...getClass=="+String.valueOf(arg2.getClass()));
			Util.Trace("[shareSdk...sinaWeibo]...Throwable...getMessage=="+arg2.getMessage());
			
			// Only the action code goes into the message; the Throwable's class and message reach
			// just the trace log.
			ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(ShareObserver.getInstance().m_Handler, 257, "SinaWeibo;"+arg1+";onError"));
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			Util.Trace("[shareSdk...sinaWeibo]...onComplete...arg1=="+arg1+"...arg2=="+arg2);
			if (arg1 == Platform.ACTION_AUTHORIZING) {

				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();
				
				Util.Trace("[shareSdk...sinaWeibo]...token=ACTION_AUTHORIZING=...userIcon=="+userIcon
						+"...userId=="+userId+"...userName=="+userName+"...expiresIn=="+expiresIn+"...expiresTime=="+expiresTime);
				
				// Fields after "onComplete;" are token, icon, user ID, name, expiresIn,
				// expiresTime and secret. Any null value appears as the text "null".
				String total = token+";"+userIcon+";"+userId+";"+userName+";"+expiresIn+";"+expiresTime+";"+tokenSecret;
				ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(ShareObserver.getInstance().m_Handler, 257, "SinaWeibo;"+arg1+";onComplete;"+total));
			} else if (arg1 == Platform.ACTION_USER_INFOR) {

				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();
				
				Util.Trace("[shareSdk...sinaWeibo]...token=ACTION_USER_INFOR=...userIcon=="+userIcon
						+"...userId=="+userId+"...userName=="+userName+"...expiresIn=="+expiresIn+"...expiresTime=="+expiresTime);
				
				// Same field layout as the authorization branch; only the action code after
				// "SinaWeibo;" differs.
				String total = token+";"+userIcon+";"+userId+";"+userName+";"+expiresIn+";"+expiresTime+";"+tokenSecret;
				ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(ShareObserver.getInstance().m_Handler, 257, "SinaWeibo;"+arg1+";onComplete;"+total));

			} else if (arg1 == Platform.ACTION_SHARE) {
				
				// Share completion sends no extra fields, and any other action code posts nothing.
				ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(ShareObserver.getInstance().m_Handler, 257, "SinaWeibo;"+arg1+";onComplete"));
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Util.Trace("[shareSdk...sinaWeibo]...onCancel...arg1=="+arg1);
			
			ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(ShareObserver.getInstance().m_Handler, 257, "SinaWeibo;"+arg1+";onCancel"));
		}
	};
	
	/**
	 * shareType 1 sends text and 2 sends text plus image. imagePath is read only for type 2 and
	 * must then be non-null.
	 */
	public void shareBySinaWeibo(int shareType, String contentText,
			String imagePath, String titleText, String weburl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		
		switch (shareType) {
		case SHARE_TEXT:
			sp.setShareType(Platform.SHARE_TEXT);
			sp.setTitle(titleText);
			sp.setTitleUrl(weburl); // 标题的超链接
			sp.setText(contentText);
			break;
		case SHARE_IMAGE:
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle(titleText);
			sp.setTitleUrl(weburl); // 标题的超链接
			sp.setText(contentText);
			
			if (imagePath.startsWith("http") || imagePath.startsWith("HTTP") || imagePath.startsWith("Http")) {
				Util.Trace("[shareSdk...sinaWeibo]...imagePath=startsWith=http=");
				sp.setImageUrl(imagePath);
			}else{
				Util.Trace("[shareSdk...sinaWeibo]...imagePath===not====startsWith=http=");
				File file = new File(imagePath);
				if (file.exists()) {
					sp.setImagePath(imagePath);
				}else{
					Util.Trace("[shareSdk...sinaWeibo]...image=not=exist=");
					// Returning here skips share entirely, so no listener callback and no handler
					// message follow a missing local image.
					return;
				}
			}
			
			break;
		default:
			// After the toast, control still reaches share with parameters that carry no share
			// type or content.
			Toast.makeText(mContext, "this sharetype is not support!", Toast.LENGTH_LONG).show();
			break;
		}
		sinaWeibo.share(sp);
	}
	
	/**
	 * Only queries client validity and discards the result; nothing is shared.
	 */
	public void shareToSina() {
		sinaWeibo.isClientValid();
	}
}
