/*
 * Manages two ShareSDK platforms, wechat and wechatMoments, behind one lazily created singleton;
 * the constructor initializes ShareSDK, looks up both platforms and gives each its own listener.
 * shareByWeixin builds ShareParams for text, image or webpage and sends them through wechat.
 * shareByWeixinFriends builds the same params and sends them through wechatMoments. authByWechat
 * requests user info through wechat. Both listeners post message what 257 to ShareObserver's
 * handler, using a semicolon-separated string prefixed "wechat" and remapping action code 8 to 1
 * in error, cancel and user-info messages. In the user-info case the callback map passes through
 * hashMapToJson so unionid can be read out and appended.
 */
package com.elmerex.video.share;

import android.content.Context;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinManager {

	private static final int SHARE_TEXT = 1;
	private static final int SHARE_IMAGE = 2;
	private static final int SHARE_WEBPAGE = 3;

	private static WeixinManager instance = null;

	private Context mContext;

	private Platform wechat = null;
	/**
	 * Both platforms are looked up once in the constructor and reused by every share and auth
	 * call.
	 */
	private Platform wechatMoments = null;

	/**
	 * The Context from the first call is kept; later calls return the same instance and ignore
	 * their argument.
	 */
	public static WeixinManager getInstance(Context cxt) {
		if (instance == null) {
			instance = new WeixinManager(cxt);
		}
		return instance;
	}

	private WeixinManager(Context cxt) {
		mContext = cxt;

		// initSDK runs before both getPlatform calls. wechat is looked up with
		// VenusActivity.appContext, which must already be set when the first getInstance runs,
		// while wechatMoments uses the name-only lookup.
		ShareSDK.initSDK(mContext);
		wechat = ShareSDK.getPlatform(VenusActivity.appContext, Wechat.NAME);
		wechatMoments = ShareSDK.getPlatform("WechatMoments");
		Util.Trace("[sharesdk]wechat===" + wechat);
		Util.Trace("[sharesdk]wechatMoments===" + wechatMoments);
		// Listeners are fixed here, so every later auth or share on a platform reports through the
		// listener attached at construction.
		wechat.setPlatformActionListener(wechatListener);
		wechatMoments.setPlatformActionListener(wechatMomentsListener);
	}

	public void authByWechat() {
		// The outcome arrives asynchronously in wechatListener rather than as a return value.
		wechat.showUser(null);
	}

	public boolean weiXinIsInstalled() {
		boolean isInstall = wechat.isClientValid();
		return isInstall;
	}
	
	/**
	 * Builds a JSON-like string only so the unionid entry can be read back with JSONObject below;
	 * e.g. {a=1, b=2} becomes {"a":"1","b":"2"}.
	 */
	public static String hashMapToJson(HashMap map){
		String string = "{";
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// JSONObject.quote escapes quotes and backslashes, so a value such as a"b still parses
			// back as one string, and a null key or value becomes the text "null".
			string += JSONObject.quote(String.valueOf(e.getKey())) + ":";
			string += JSONObject.quote(String.valueOf(e.getValue())) + ",";
		}
		// With an empty map lastIndexOf returns -1 and substring throws
		// StringIndexOutOfBoundsException. Keys and values are quoted and escaped as JSON strings,
		// so nested maps or lists appear as their string text.
		string = string.substring(0, string.lastIndexOf(","));
		string += "}";
		return string;
	}

	/**
	 * Each callback posts message what 257 to ShareObserver's handler with text
	 * "wechat;<action>;<event>" plus fields on completion.
	 */
	private PlatformActionListener wechatListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Util.Trace("[shareSdk...wechat]...onError...arg1==" + arg1);
			
			int error_action = arg1;
			// Action code 8 is reported as 1; every other code passes through unchanged.
			if (arg1 == 8) {
				error_action = 1;
			}
			arg2.printStackTrace();
			Util.Trace("[shareSdk...wechat]...Throwable...getClass=="
					+ String.valueOf(arg2.getClass()));
			Util.Trace("[shareSdk...wechat]...Throwable...getMessage=="
					+ arg2.getMessage());
			ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(
					ShareObserver.getInstance().m_Handler, 257, "wechat;"
							+ error_action + ";onError"));
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Util.Trace("[shareSdk...wechat]...onComplete...arg1==" + arg1
					+ "...arg2==" + arg2);
			if (arg1 == Platform.ACTION_AUTHORIZING) {

				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();

				Util.Trace("[shareSdk...wechat]...token=ACTION_AUTHORIZING="
						+ "...userIcon==" + userIcon + "...userId==" + userId
						+ "...userName==" + userName + "...expiresIn=="
						+ expiresIn + "...expiresTime==" + expiresTime);

				// Fields after "onComplete;" are token, icon, user ID, name, expiresIn,
				// expiresTime and secret. The trailing semicolon leaves an empty slot where the
				// user-info branch puts unionid.
				String total = token + ";" + userIcon + ";" + userId + ";"
						+ userName + ";" + expiresIn + ";" + expiresTime + ";"
						+ tokenSecret + ";";
				ShareObserver.getInstance().m_Handler.sendMessage(Message
						.obtain(ShareObserver.getInstance().m_Handler, 257,
								"wechat;" + arg1 + ";onComplete;" + total));

			} else if (arg1 == Platform.ACTION_USER_INFOR) {

				// Code 8 is sent as 1 here too, while the authorizing and share branches send arg1
				// unchanged.
				int comment_action = arg1;
				if (arg1 == 8) {
					comment_action = 1;
				}
				// The map becomes JSON text only so unionid can be read. If parsing throws
				// JSONException, unionid stays empty and the message still goes out.
				String aaa = hashMapToJson(arg2);
				String unionid = "";
				Util.Trace("GetInforPage=aaa=222=@@@="+aaa);
				try {
					JSONObject jsObject = new JSONObject(aaa);
					// optString returns an empty string when the key is absent, so a profile
					// without unionid yields the same message as a failed parse.
					unionid = jsObject.optString("unionid");
					Util.Trace("onComplete=unionid==@@@=="+unionid);
				} catch (JSONException e) {
					Util.Trace("onComplete=JSONException==@@@=e="+e.getMessage());
				}

				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();

				Util.Trace("[shareSdk...wechat]...token=ACTION_USER_INFOR="
						+ "...userIcon==" + userIcon + "...userId==" + userId
						+ "...userName==" + userName + "...expiresIn=="
						+ expiresIn + "...expiresTime==" + expiresTime);

				String total = token + ";" + userIcon + ";" + userId + ";"
						+ userName + ";" + expiresIn + ";" + expiresTime + ";"
						+ tokenSecret + ";" +unionid;
				ShareObserver.getInstance().m_Handler.sendMessage(Message
						.obtain(ShareObserver.getInstance().m_Handler, 257,
								"wechat;" + comment_action + ";onComplete;"
										+ total));

			} else if (arg1 == Platform.ACTION_SHARE) {

				// Share completion carries no fields, and other action codes send nothing.
				ShareObserver.getInstance().m_Handler.sendMessage(Message
						.obtain(ShareObserver.getInstance().m_Handler, 257,
								"wechat;" + arg1 + ";onComplete"));
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Util.Trace("[shareSdk...wechat]...onCancel...arg1==" + arg1);
			int cancel_action = arg1;
			if (arg1 == 8) {
				cancel_action = 1;
			}
			ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(
					ShareObserver.getInstance().m_Handler, 257, "wechat;"
							+ cancel_action + ";onCancel"));
		}
	};

	/**
	 * shareType 1 is text, 2 is image and 3 is a webpage with urld as the link. imagePath must be
	 * non-null for types 2 and 3.
	 */
	public void shareByWeixin(int shareType, String title, String content,
			String imagePath, String urld) {

		Platform.ShareParams sp = new Platform.ShareParams();

		switch (shareType) {
		case SHARE_TEXT:
			sp.setTitle(title);
			sp.setText(content);
			sp.setShareType(Platform.SHARE_TEXT);
			break;
		case SHARE_IMAGE:
			sp.setTitle(title);
			sp.setText(content);
			// The share type is set only after the image source is accepted. A missing local file
			// returns before share, so no callback or handler message follows.
			if (imagePath.startsWith("http") || imagePath.startsWith("HTTP") || imagePath.startsWith("Http")) {
				Util.Trace("[shareSdk...wechat]...imagePath=startsWith=http=");
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImageUrl(imagePath);
			}else{
				Util.Trace("[shareSdk...wechat]...imagePath===not====startsWith=http=");
				File file = new File(imagePath);
				if (file.exists()) {
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setImagePath(imagePath);
				}else{
					Util.Trace("[shareSdk...wechat]...image=not=exist=");
					return;
				}
			}
			
			break;
		case SHARE_WEBPAGE:
			sp.setTitle(title);
			sp.setText(content);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(urld);

			// Here the image is optional. An http-prefixed path becomes the image URL, and a
			// non-blank path must name an existing file or nothing is shared. A blank path such as
			// "  " reaches the last branch and is passed to setImageUrl as given.
			if (imagePath.startsWith("http") || imagePath.startsWith("HTTP") || imagePath.startsWith("Http")) {
				Util.Trace("abc [shareSdk...wechat]...imagePath...startsWith http");
				sp.setImageUrl(imagePath);
			}else if (imagePath.trim().length() > 0) {
				Util.Trace("abc [shareSdk...wechat]...imagePath...not startsWith http");
				File file = new File(imagePath);
				if (file.exists()) {
					sp.setImagePath(imagePath);
				} else {
					Util.Trace("abc [shareSdk...wechat]...image not exist!");
					return;
				}
			}else{
				sp.setImageUrl(imagePath);
			}

			break;
		default:
			// Unsupported types still reach share with parameters holding no share type or
			// content.
			Util.Trace("[shareSdk...wechat]...=not=support=");
			break;
		}
		wechat.share(sp);
	}

	/**
	 * Uses the same message format, 8-to-1 remapping and "wechat" prefix as wechatListener, so
	 * moments results look identical to chat results at the handler.
	 */
	private PlatformActionListener wechatMomentsListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			Util.Trace("[shareSdk...wechatMoments]...onError...arg1==" + arg1);
			int error_action = arg1;
			if (arg1 == 8) {
				error_action = 1;
			}
			arg2.printStackTrace();
			Util.Trace("[shareSdk...wechat]...Throwable...getClass=="
					+ String.valueOf(arg2.getClass()));
			Util.Trace("[shareSdk...wechat]...Throwable...getMessage=="
					+ arg2.getMessage());
			ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(
					ShareObserver.getInstance().m_Handler, 257, "wechat;"
							+ error_action + ";onError"));
		}

		@Override
		public void onComplete(Platform arg0, int arg1,
				HashMap<String, Object> arg2) {
			Util.Trace("[shareSdk...wechatMoments]...onComplete...arg1=="
					+ arg1 + "...arg2==" + arg2);
			if (arg1 == Platform.ACTION_AUTHORIZING) {

				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();

				Util.Trace("[shareSdk...wechat]...token=ACTION_AUTHORIZING="
						+ "...userIcon==" + userIcon + "...userId==" + userId
						+ "...userName==" + userName + "...expiresIn=="
						+ expiresIn + "...expiresTime==" + expiresTime);

				String total = token + ";" + userIcon + ";" + userId + ";"
						+ userName + ";" + expiresIn + ";" + expiresTime + ";"
						+ tokenSecret + ";";
				ShareObserver.getInstance().m_Handler.sendMessage(Message
						.obtain(ShareObserver.getInstance().m_Handler, 257,
								"wechat;" + arg1 + ";onComplete;" + total));

			} else if (arg1 == Platform.ACTION_USER_INFOR) {

				int comment_action = arg1;
				if (arg1 == 8) {
					comment_action = 1;
				}
				// unionid is extracted as in wechatListener: a missing key or a parse failure
				// leaves it empty.
				String aaa = hashMapToJson(arg2);
				String unionid = "";
				Util.Trace("GetInforPage=aaa=222=@@@="+aaa);
				try {
					JSONObject jsObject = new JSONObject(aaa);
					unionid = jsObject.optString("unionid");
					Util.Trace("onComplete=unionid==@@@=="+unionid);
				} catch (JSONException e) {
					Util.Trace("onComplete=JSONException==@@@=e="+e.getMessage());
				}
				
				String token = arg0.getDb().getToken();
				String tokenSecret = arg0.getDb().getTokenSecret();
				String userIcon = arg0.getDb().getUserIcon();
				String userId = arg0.getDb().getUserId();
				String userName = arg0.getDb().getUserName();
				long expiresIn = arg0.getDb().getExpiresIn();
				long expiresTime = arg0.getDb().getExpiresTime();

				Util.Trace("[shareSdk...wechat]...token=ACTION_USER_INFOR="
						+ "...userIcon==" + userIcon + "...userId==" + userId
						+ "...userName==" + userName + "...expiresIn=="
						+ expiresIn + "...expiresTime==" + expiresTime);

				String total = token + ";" + userIcon + ";" + userId + ";"
						+ userName + ";" + expiresIn + ";" + expiresTime + ";"
						+ tokenSecret + ";" + unionid;
				ShareObserver.getInstance().m_Handler.sendMessage(Message
						.obtain(ShareObserver.getInstance().m_Handler, 257,
								"wechat;" + comment_action + ";onComplete;"
										+ total));

			} else if (arg1 == Platform.ACTION_SHARE) {

				ShareObserver.getInstance().m_Handler.sendMessage(Message
						.obtain(ShareObserver.getInstance().m_Handler, 257,
								"wechat;" + arg1 + ";onComplete"));
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			Util.Trace("[shareSdk...wechatMoments]...onCancel...arg1==" + arg1);
			int cancel_action = arg1;
			if (arg1 == 8) {
				cancel_action = 1;
			}
			ShareObserver.getInstance().m_Handler.sendMessage(Message.obtain(
					ShareObserver.getInstance().m_Handler, 257, "wechat;"
							+ cancel_action + ";onCancel"));
		}
	};

	/**
	 * Follows the same parameter rules as shareByWeixin, including the optional webpage image.
	 * Only the target differs: params go through wechatMoments, so results arrive in
	 * wechatMomentsListener.
	 */
	public void shareByWeixinFriends(int shareType, String title,
			String content, String imagePath, String urld) {

		Platform.ShareParams sp = new Platform.ShareParams();

		switch (shareType) {
		case SHARE_TEXT:
			sp.setTitle(title);
			sp.setText(content);
			sp.setShareType(Platform.SHARE_TEXT);
			break;
		case SHARE_IMAGE:
			sp.setTitle(title);
			sp.setText(content);
			if (imagePath.startsWith("http") || imagePath.startsWith("HTTP") || imagePath.startsWith("Http")) {
				Util.Trace("[shareSdk...wechatMoments]...imagePath=startsWith=http=");
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImageUrl(imagePath);
			}else{
				Util.Trace("[shareSdk...wechatMoments]...imagePath===not====startsWith=http=");
				File file = new File(imagePath);
				if (file.exists()) {
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setImagePath(imagePath);
				}else{
					Util.Trace("[shareSdk...wechatMoments]...image=not=exist=");
					return;
				}
			}
			
			break;
		case SHARE_WEBPAGE:
			sp.setTitle(title);
			sp.setText(content);
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(urld);

			if (imagePath.startsWith("http") || imagePath.startsWith("HTTP") || imagePath.startsWith("Http")) {
				Util.Trace("abc [shareSdk...wechat]...imagePath...startsWith http");
				sp.setImageUrl(imagePath);
			}else if (imagePath.trim().length() > 0) {
				Util.Trace("abc [shareSdk...wechat]...imagePath...not startsWith http");
				File file = new File(imagePath);
				if (file.exists()) {
					sp.setImagePath(imagePath);
				} else {
					Util.Trace("abc [shareSdk...wechat]...image not exist!");
					return;
				}
			}else{
				sp.setImageUrl(imagePath);
			}

			break;
		default:
			Util.Trace("[shareSdk...wechatMoments]...=not=support=");
			break;
		}
		wechatMoments.share(sp);
	}
}
