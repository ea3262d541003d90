/*
 * Wraps the ShareSDK Evernote platform in a lazily created singleton. It can start authorization,
 * restore saved credentials into the platform's store, and share text or an image. Each outcome
 * comes back through one listener. The listener posts it to ShareObserver's handler as a message
 * with what 257, whose string reads "EverNote;<action code>;<event>" with optional extra fields.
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

/********* 印象笔记 分享的Plugin 对象实现 **********/
public class EvernoteManager {
	private static final int SHARE_TEXT = 1;
	private static final int SHARE_IMAGE = 2;
	
	private static EvernoteManager instance = null;
	private Context mContext;
	
	/**
	 * The context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public static EvernoteManager getInstance(Context cxt) {
		if (instance == null) {
			instance = new EvernoteManager(cxt);
		}
		return instance;
	}
	private Platform evernote = null;
	private EvernoteManager(Context cxt) {
		mContext = cxt;
		// The platform comes from VenusActivity.appContext rather than the passed context, so that
		// field must be set before the first getInstance.
		evernote = ShareSDK.getPlatform(VenusActivity.appContext, "Evernote");
		Util.Trace("[sharesdk]evernote==="+evernote);

		// The listener is attached once here, so every later authorize and share call reports
		// through it.
		evernote.setPlatformActionListener(evernoteListener);
	}
	
	public void authByEverNote()// 印象笔记认证
	{
		evernote.authorize();
	}
	
	public void setAuthInfoByEverNote(String token, String tokenSecret, String userId,
			String expiresTime, String notestoreUrl) {		
		Util.Trace("[shareSdk...setAuthInfoByEverNote]...notestoreUrl=" + notestoreUrl);
		PlatformDb db = evernote.getDb();
		db.putToken(token);
		db.putTokenSecret(tokenSecret);
		db.putUserId(userId);
		db.put("notestoreUrl", notestoreUrl);
		// 参数是：token；TokenSecret；userid；ExpiresTime；notestoreUrl
		long rightTime = (Long.parseLong(expiresTime) - System.currentTimeMillis()) / 1000;
		db.putExpiresIn(rightTime);
	}
	
	/**
	 * 分享到evernote
	 * @param shareType 分享类型
	 * @param text 分享内容
	 * @param imagePath 本地图片
	 * @param title 分享标题
	 * @param titleurl 标题title的链接地址
	 */
	public void shareByEverNote(final int shareType, String text, String imagePath, String title, String titleurl) {
		Platform.ShareParams sp = new Platform.ShareParams();
		switch (shareType) {
		case SHARE_TEXT: // 分享文本
			// Text shares use share type 1 with only a title and body.
			sp.setShareType(1);
			sp.setTitle(title);
			sp.setText(text);
			break;
		case SHARE_IMAGE: {
			// 分享图片
			sp.setShareType(Platform.SHARE_IMAGE);
			sp.setTitle(title);
			sp.setText(text);
			Util.Trace("[shareSdk...evernote]...imagePath====" + imagePath);
			File image = new File(imagePath);
			// A missing file returns before share, so no callback is sent for this case.
			if (image.exists()) {
				sp.setImagePath(imagePath);
			} else {
				Util.Trace("[shareSdk...evernote]...image=not=exist=");
				return;
			}
		}
			break;
		// For other types the toast is shown and execution still reaches share with no share type
		// set.
		default:
			Toast.makeText(mContext, "this sharetype is not support!",Toast.LENGTH_LONG).show();
			break;
		}
		evernote.share(sp);
	}
	
	private PlatformActionListener evernoteListener = new PlatformActionListener() {
		@Override
		public void onError( Platform arg0, int arg1, Throwable arg2 ) {
			Util.Trace("[shareSdk...EverNote]...onError...arg1==" + arg1);
			arg2.printStackTrace();
			Util.Trace("[shareSdk...EverNote]...Throwable...getClass==" + arg2.getClass());
			Util.Trace("[shareSdk...EverNote]...Throwable...getMessage==" + arg2.getMessage());
			// Error reports carry only the action code, not the throwable's details, to the
			// observer.
			ShareObserver.m_Handler.sendMessage(Message.obtain(ShareObserver.getInstance().m_Handler, 257,"EverNote;" + arg1 + ";onError"));
		}
		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			Util.Trace("[shareSdk...EverNote]...onComplete...arg1==" + arg1 + "...arg2==" + arg2);
			// Authorization and user-info results send the same eight fields, separated by ';':
			// token, icon, user id, name, expiresIn, expiresTime, token secret and note store URL.
			if( arg1 == Platform.ACTION_AUTHORIZING ) {
				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				String notestoreUrl = arg0.getDb().get("notestoreUrl");
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();
				Util.Trace("[shareSdk...EverNote]...ACTION_AUTHORIZING...userIcon==" + userIcon + "...userId==" + userId+ "...userName==" + userName + "...expiresIn==" + expiresIn + "...expiresTime==" + expiresTime);
				String retVal = token+ ";" + userIcon+ ";" + userId + ";" + userName + ";" + expiresIn + ";" + expiresTime + ";" + tokenSecret+ ";" + notestoreUrl;
				ShareObserver.m_Handler.sendMessage( Message.obtain(ShareObserver.getInstance().m_Handler,257, "EverNote;" + arg1 + ";onComplete;" + retVal));
			} else if( arg1 == Platform.ACTION_USER_INFOR ) {
				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				String notestoreUrl = arg0.getDb().get("notestoreUrl");
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();
				Util.Trace("[shareSdk...EverNote]...ACTION_USER_INFOR...userIcon==" + userIcon + "...userId==" + userId+ "...userName==" + userName + "...expiresIn==" + expiresIn + "...expiresTime==" + expiresTime);
				String retVal = token+ ";" + userIcon+ ";" + userId + ";" + userName + ";" + expiresIn + ";" + expiresTime + ";" + tokenSecret+ ";" + notestoreUrl;
				ShareObserver.m_Handler.sendMessage( Message.obtain(ShareObserver.getInstance().m_Handler,257, "EverNote;" + arg1 + ";onComplete;" + retVal));
			} else if( arg1 == Platform.ACTION_SHARE ) {
				ShareObserver.m_Handler.sendMessage( Message.obtain(ShareObserver.getInstance().m_Handler,257, "EverNote;" + arg1 + ";onComplete"));
			}
		}
		@Override
		public void onCancel( Platform arg0, int arg1 ) {
			Util.Trace("[shareSdk...EverNote]...onCancel...arg1==" + arg1);
			// Cancellation sends the action code so the receiver can tell which operation was
			// abandoned.
			ShareObserver.m_Handler.sendMessage( Message.obtain(ShareObserver.getInstance().m_Handler,257, "EverNote;" + arg1 + ";onCancel"));
		}
	};

}
