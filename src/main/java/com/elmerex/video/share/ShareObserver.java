/*
 * Bridges calls from Lua scripts to share and sign-in managers: execute matches the action string
 * against a fixed set of names, unpacks positional JSON arguments, logs them and forwards them to
 * WeixinManager, SinaWeiboManager, RenrenManager, EvernoteManager, QQConnect or YouDaoManager
 * through their getInstance(mContext). The "setListen" action stores the caller's callback id in a
 * static field. A Message handled by m_Handler with what equal to Imessage_id is then returned to
 * Lua through LuaManager.nativeAsyncRet under that id, as an OK result whose payload is the
 * message's String obj. The listener has to be registered before such messages arrive, or they are
 * dropped. The class is shared as a singleton whose context is read from VenusActivity.appContext
 * at construction.
 */
package com.elmerex.video.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;

import org.json.JSONArray;
import org.json.JSONException;

public class ShareObserver extends LuaContent {

	/**
	 * Holds the most recently constructed instance; both the public constructor and getInstance
	 * write it, so a direct new replaces the shared instance.
	 */
	private static ShareObserver instance = null;
	
	/**
	 * Passed to every manager's getInstance call; it is copied once in the constructor, so if
	 * VenusActivity.appContext is still null at that moment this stays null.
	 */
	public Context mContext = null;
	
	/**
	 * Registers itself as the shared instance, so the host that creates this object by reflection
	 * or by new and the code that calls getInstance see the same object afterwards.
	 */
	public ShareObserver(){
		instance = this;
		mContext = VenusActivity.appContext;
	}

	/**
	 * Lazily creates the instance on first use, with no locking, so it is meant to be reached from
	 * one thread.
	 */
	public static ShareObserver getInstance() {
		if (instance == null) {
			instance = new ShareObserver();
		}
		return instance;
	}

	/**
	 * Action names sent from Lua; matching in execute uses equals, so they are case-sensitive and
	 * must match exactly, for example the all lower-case "weixinisinstalled".
	 */
	private final static String ACTION_SetListen = "setListen";

	private final static String ACTION_shareByWeixin = "shareByWeixin";

	private final static String ACTION_shareByWeixinFriends = "shareByWeixinFriends";

	private final static String ACTION_shareBySinaWeibo = "shareBySinaWeibo";

	private final static String ACTION_shareByTencentWeibo = "shareByTencentWeibo";

	private final static String ACTION_shareByShortMessage = "shareByShortMessage";

	private final static String ACTION_shareByQQ = "shareByQQ";

	private final static String ACTION_shareByQZone = "shareByQZone";

	private final static String ACTION_shareByYiXin = "shareByYiXin";

	private final static String ACTION_shareByRenren = "shareByRenren";

	private final static String ACTION_shareByEverNote = "shareByEverNote";

	private final static String ACTION_AuthBySinaWeibo = "authBySinaWeibo";

	private final static String ACTION_AuthByQQ = "authByQQ";

	private final static String ACTION_AuthByRenren = "authByRenren";
	
	private final static String ACTION_authByEverNote = "authByEverNote";
	
	private final static String ACTION_AuthByQQConnect = "authByQQConnect";
	
	private final static String ACTION_shareToTcByQQConnect = "shareToTcByQQConnect";
	
	private final static String ACTION_CancelAuthByQQConnect = "cancelAuthByQQConnect";
	
	private final static String ACTION_setAuthInfoBySinaWeibo = "setAuthInfoBySinaWeibo";
	private final static String ACTION_setAuthInfoByRenren = "setAuthInfoByRenren";
	private final static String ACTION_setAuthInfoByEverNote = "setAuthInfoByEverNote";
	private final static String ACTION_setAuthInfoByQQConnect = "setAuthInfoByQQConnect";
	private final static String ACTION_shareToQQByQQConnect= "shareToQQByQQConnect";
	private final static String ACTION_shareToQzoneByQQConnect= "shareToQzoneByQQConnect";
	
	private final static String ACTION_authByYoudao = "authByYoudao";
	private final static String ACTION_setAuthInfoByYoudao = "setAuthInfoByYoudao";
	private final static String ACTION_shareByYoudao = "shareByYoudao";
	
	private final static String ACTION_authByWechat = "authByWechat";
	private final static String ACTION_WeiXinIsInstalled = "weixinisinstalled";
	private final static String ACTION_WeiBoIsInstalled = "weiboisinstalled";
	
	private final static String ACTION_shareByFetion = "shareByFetion";
	private final static String ACTION_shareByFetionFriends = "shareByFetionFriends";
	
	/**
	 * Message what value that m_Handler turns into an async reply; any other value reaches the
	 * default case and is ignored.
	 */
	public static final int Imessage_id = 0x101;
	
	/**
	 * Created during class initialisation with the no-argument Handler constructor, which binds to
	 * the Looper of the thread that first loads this class and throws if that thread has none.
	 */
	public static Handler m_Handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case Imessage_id:
				// Without a registered setListen callback there is no id to reply to, so the
				// message is discarded rather than queued.
				if(Share_Loading!=null){
					// msg.obj is cast to String, so a sender that puts any other type in obj
					// causes a ClassCastException here on the handler thread.
					LuaManager.getInstance().nativeAsyncRet(Share_Loading, (new LuaResult(LuaResult.Status.OK, (String) msg.obj)).getJSONString());
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Callback id stored by setListen and read by m_Handler; a later setListen overwrites it, so
	 * only the latest listener receives replies.
	 */
	private static String Share_Loading = null;
	
	/**
	 * Returns false for every action, after logging the action name.
	 */
	@Override
	public boolean isSynch(String action) {
		Util.Trace("[shareSdk]isSynch...action==" + action);
				
		return false;
	}
	
	@Override
	public LuaResult execute(String action, JSONArray args,	String callbackId) {
		Util.Trace("[shareSdk]execute...action==" + action);

		// status is never changed below, so every branch that does not throw or return early
		// reports OK.
		LuaResult.Status status = LuaResult.Status.OK;
		// Only the two install checks fill this in; all other actions return OK with the empty
		// string.
		String result = "";
		try {
			if (action.equals(ACTION_SetListen)) {
				// Returns null instead of a LuaResult; the callback id is kept so that later
				// handler messages can be sent back under it.
				Share_Loading = callbackId;
				return null;

			} else if (action.equals(ACTION_shareByWeixin)) {

				shareByWeixin(args.getInt(0), args.getString(1), args.getString(2),
						args.getString(3), args.getString(4));

			} else if(action.equals(ACTION_shareByWeixinFriends)) {

				shareByWeixinFriends(args.getInt(0), args.getString(1), args.getString(2),
						args.getString(3), args.getString(4));

			} else if(action.equals(ACTION_shareBySinaWeibo)) {

				shareBySinaWeibo(args.getInt(0), args.getString(1), args.getString(2),
						args.getString(3), args.getString(4));

			} else if(action.equals(ACTION_shareByTencentWeibo)) {

				shareByTencentWeibo(args.getInt(0), args.getString(1), args.getString(2));

			} else if(action.equals(ACTION_shareByShortMessage)) {

				shareByShortMessage(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));

			} else if(action.equals(ACTION_shareByQQ)) {

				shareByQQ(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));

			} else if(action.equals(ACTION_shareByQZone)) {

				// QZone takes seven arguments, indices 0 to 6, in the order shareType, title,
				// titleurl, text, site, siteurl, imagePath.
				shareByQZone(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5), args.getString(6));

			} else if(action.equals(ACTION_shareByYiXin)) {

				// Index 5 is read with getInt, not getString, so the Lua side must send a number
				// there.
				shareByYiXin(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getInt(5));

			} else if(action.equals(ACTION_shareByRenren)) {

				shareByRenren(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5));

			} else if(action.equals(ACTION_shareByEverNote)) {

				shareByEverNote(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));

			} else if(action.equals(ACTION_AuthBySinaWeibo)) {

				authBySinaWeibo();

			} else if(action.equals(ACTION_AuthByQQ)) {

				authByQQ();

			} else if(action.equals(ACTION_AuthByRenren)) {
				
				authByRenren();

			} else if(action.equals(ACTION_authByEverNote)) {

				authByEverNote();

			}else if(action.equals(ACTION_AuthByQQConnect)) {
				
				authByQQConnect();
				
			}else if(action.equals(ACTION_shareToTcByQQConnect)) {
				
				shareToTcByQQConnect(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
				
			}else if(action.equals(ACTION_CancelAuthByQQConnect)) {
				
				Util.Trace("[shareSdk]execute...ACTION_CancelAuthByQQConnect==" + action);
				cancelAuthByQQConnect();
				
			}else if(action.equals(ACTION_setAuthInfoBySinaWeibo)) {
				
				Util.Trace("[shareSdk]execute...ACTION_setAuthInfoBySinaWeibo==" + action);
				// Positional order is token, tokenSecret, userId, expiresTime, all read as
				// strings.
				setAuthInfoBySinaWeibo(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
				
			} else if(action.equals(ACTION_setAuthInfoByRenren)) {
				
				Util.Trace("[shareSdk]execute...ACTION_setAuthInfoByRenren==" + action);
				setAuthInfoByRenren(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
				
			}  else if(action.equals(ACTION_setAuthInfoByEverNote)) {
				
				Util.Trace("[shareSdk]execute...ACTION_setAuthInfoByEverNote==" + action);
				// Evernote needs a fifth argument, notestoreUrl, at index 4.
				setAuthInfoByEverNote(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
				
			}  else if(action.equals(ACTION_setAuthInfoByQQConnect)) {
				
				Util.Trace("[shareSdk]execute...ACTION_setAuthInfoByQQConnect==" + action);
				setAuthInfoByQQConnect(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
			
			}else if(action.equals(ACTION_shareToQQByQQConnect)) {
				
				shareToQQByQQConnect(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
				
			}else if(action.equals(ACTION_shareToQzoneByQQConnect)) {
				
				shareToQzoneByQQConnect(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
				
			}else if(action.equals(ACTION_authByYoudao)) {
				
				authByYoudao();
				
			}else if(action.equals(ACTION_setAuthInfoByYoudao)) {
				
				Util.Trace("[shareSdk]execute...setAuthInfoByYoudao==" + action);
				setAuthInfoByYoudao(args.getString(0), args.getString(1), args.getString(2), args.getString(3));
				
			}else if(action.equals(ACTION_shareByYoudao)) {
				
				shareByYoudao(args.getInt(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5));
				
			}else if(action.equals(ACTION_authByWechat)) {
				
				authByWechat();
				
			}else if(action.equals(ACTION_shareByFetion)) {
				
				
			}else if(action.equals(ACTION_shareByFetionFriends)) {
				
				
			}else if(action.equals(ACTION_WeiXinIsInstalled)) {
				// The installed check gives one of two fixed strings, "sussess" or "fail"; callers
				// compare against these exact spellings.
				boolean isInstall = WeixinManager.getInstance(mContext).weiXinIsInstalled();
				if(isInstall){
					result = "sussess";
				}else{
					result = "fail";
				}
			}else if(action.equals(ACTION_WeiBoIsInstalled)) {
				
				Util.Trace("action ==ACTION_WeiBoIsInstalled=");
				
				// Same two result strings as the Weixin check, taken from SinaWeiboManager.
				boolean isInstall = SinaWeiboManager.getInstance(mContext).weiBoIsInstalled();
				if(isInstall){
					result = "sussess";
				}else{
					result = "fail";
				}
			}

		} catch (JSONException e) {
			return new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}

		return new LuaResult(status, result);
	}


	private void shareByShortMessage(int shareType,String address, String title, String text, String imagePath){
		Util.Trace("[sharesdk]...shareByShortMessage..."
				+ "shareType==" + shareType
				+ "...address==" + address
				+ "...title==" + title
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
				);

	}



	/**
	 * Public, unlike the other share helpers, so Java code can reach it through getInstance as
	 * well as through execute.
	 */
	public void shareByWeixin(int shareType, String title, String desc,
			String imagePath, String url) 
	{

		Util.Trace("[sharesdk]...shareByWeixin..."
				+ "shareType==" + shareType
				+ "...title==" + title
				+ "...desc==" + desc
				+ "...imagePath==" + imagePath
				+ "...url==" + url
				);

        WeixinManager.getInstance(mContext).shareByWeixin(shareType, title, desc, imagePath, url);
        
	}


	private void shareByWeixinFriends(int shareType, String title, String desc,
			String imagePath, String url) {

		// The trace tag reads shareByWeixinMoments, not the method name, so search the logs under
		// that tag.
		Util.Trace("[sharesdk]...shareByWeixinMoments..."
				+ "shareType==" + shareType
				+ "...title==" + title
				+ "...desc==" + desc
				+ "...imagePath==" + imagePath
				+ "...url==" + url
				);

        // Shares to the friends target through the same WeixinManager singleton as shareByWeixin,
        // using a different manager method.
        WeixinManager.getInstance(mContext).shareByWeixinFriends(shareType, title, desc, imagePath, url);
        
		
	}



	private void shareBySinaWeibo(int shareType, String text, String imagePath, String title, String titleurl) {
		Util.Trace("[sharesdk]...shareBySinaWeibo..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
				+ "...title==" + title
				+ "...titleurl==" + titleurl
			);
		
        // The argument order here is text, imagePath, title, titleurl, which differs from the
        // Weixin title, desc, imagePath, url order.
        SinaWeiboManager.getInstance(mContext).shareBySinaWeibo(shareType, text, imagePath, title, titleurl);
        
	}
	
	private void shareByTencentWeibo(int shareType, String text, String imagePath) {
		Util.Trace("[sharesdk]...shareByTencentWeibo..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
			);

		
	}

	private void shareByQQ(int shareType, String text, String imagePath, String title, String titleurl) {
		Util.Trace("[sharesdk]...shareByQQ..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
			);

	}

	private void shareByQZone(int shareType, String title, String titleurl,
			String text, String site, String siteurl, String imagePath) {
		Util.Trace("[sharesdk]...shareByQZone..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
			);

	}

    private void shareByYiXin(int shareType, String title, String desc,
                                               String imagePath, String url, int isFriendCircle) {
        Util.Trace("[sharesdk]...shareByYiXin..."
                        + "shareType==" + shareType+ "...title==" + title+ "...desc==" + desc
        				+ "...imagePath==" + imagePath+ "...url==" + url+"...isFriendCircle==" + isFriendCircle 
        				
        			);


    }

	private void shareByRenren(int shareType, String text, String imagePath, String title, String titleurl, String comment) {
		Util.Trace("[sharesdk]...shareByRenren..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
				+ "...title==" + title
				+ "...titleurl==" + titleurl
			);
		
        // comment is forwarded to RenrenManager but is not written to the trace above.
        RenrenManager.getInstance(mContext).shareByRenren(shareType, text, imagePath, title, titleurl, comment);
		
	}
	
	private void shareByEverNote(int shareType, String text, String imagePath, String title, String titleurl) {
		Util.Trace("[sharesdk]...shareByEverNote..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
				+ "...title==" + title
				+ "...titleurl==" + titleurl
			);
		
		
		// Forwards the five arguments unchanged; the trace does not record success or failure,
		// which is left to EvernoteManager.
		EvernoteManager.getInstance(mContext).shareByEverNote(shareType, text, imagePath, title, titleurl);
	}

	private void authBySinaWeibo() {
		Util.Trace("[sharesdk]...authBySinaWeibo..."
				+ "=="
			);
		
		// Only starts authorisation; any outcome is reported by SinaWeiboManager, and execute
		// returns OK straight away.
		SinaWeiboManager.getInstance(mContext).authBySinaWeibo();
		
	}

	private void authByQQ() {
		Util.Trace("[sharesdk]...authByQQ..."
				+ "=="
			);

	}

	private void authByRenren() {
		Util.Trace("[sharesdk]...authByRenren..."
				+ "=="
			);
		// Like the other auth actions, this takes no arguments from Lua, so an args array sent
		// with the call is ignored.
		RenrenManager.getInstance(mContext).authByRenren();
	}
	
	private void authByEverNote() {
		Util.Trace("[sharesdk]...authByEverNote..."
				+ "=="
			);
		EvernoteManager.getInstance(mContext).authByEverNote();
	}
	
	private void authByQQConnect() {
		Util.Trace("[sharesdk]...authByQQConnect..."
				+ "=="
			);
		// QQConnect is reached through its own getInstance(mContext), separately from the authByQQ
		// action.
		QQConnect.getInstance(mContext).authByQQConnect();
	}
	
	private void shareToTcByQQConnect(int shareType, String text, String imagePath, String title, String titleurl) {
		Util.Trace("[sharesdk]...shareToTcByQQConnect..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
			);

		// The title and titleurl received here are not passed on; QQConnect is given empty strings
		// in their place.
		QQConnect.getInstance(mContext).shareToTcByQQConnect(shareType, text, imagePath, "", "");
	}
	
	private void cancelAuthByQQConnect() {
		Util.Trace("[sharesdk]...cancelAuthByQQConnect..."
				+ "=="
			);


		// Reaches QQConnect only after the trace line, so the log shows the request even if the
		// call throws.
		QQConnect.getInstance(mContext).cancelAuthByQQConnect();
	}
	
	/**
	 * The trace records userId and expiresTime only; token and tokenSecret are passed to the
	 * manager without being logged.
	 */
	private void setAuthInfoBySinaWeibo(String token, String tokenSecret, String userId, String expiresTime) {
		Util.Trace("[sharesdk]...setAuthInfoBySinaWeibo..."
				+ "...userId==" + userId
				+ "...expiresTime==" + expiresTime
			);

		SinaWeiboManager.getInstance(mContext).setAuthInfoBySinaWeibo(token, tokenSecret, userId, expiresTime);
	}
	
	private void setAuthInfoByRenren(String token, String tokenSecret, String userId, String expiresTime) {
		Util.Trace("[sharesdk]...setAuthInfoByRenren..."
				+ "...userId==" + userId
				+ "...expiresTime==" + expiresTime
			);

		// expiresTime stays a string here; any parsing is left to RenrenManager.
		RenrenManager.getInstance(mContext).setAuthInfoByRenren(token, tokenSecret, userId, expiresTime);
	}
	
	private void setAuthInfoByEverNote(String token, String tokenSecret, String userId, String expiresTime, String notestoreUrl) {
		Util.Trace("[sharesdk]...setAuthInfoByEverNote..."
				+ "...userId==" + userId
				+ "...expiresTime==" + expiresTime
				+ "...notestoreUrl==" + notestoreUrl
			);

		// notestoreUrl is logged and forwarded together with the credentials as the fifth
		// argument.
		EvernoteManager.getInstance(mContext).setAuthInfoByEverNote(token, tokenSecret, userId, expiresTime, notestoreUrl);
	}

		private void setAuthInfoByQQConnect(String token, String tokenSecret, String userId, String expiresTime) {
		Util.Trace("[sharesdk]...setAuthInfoByQQConnect..."
				+ "...userId==" + userId
				+ "...expiresTime==" + expiresTime
			);

		// Same four-string order as the Sina and Renren setters: token, tokenSecret, userId,
		// expiresTime.
		QQConnect.getInstance(mContext).setAuthInfoByQQConnect(token, tokenSecret, userId, expiresTime);
	}
	
	private void shareToQQByQQConnect(int shareType, String text, String imagePath, String title, String titleurl) {
		Util.Trace("[sharesdk]...shareToQQByQQConnect..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
	
			);
		// Unlike the Tc variant, title and titleurl are forwarded as received.
		QQConnect.getInstance(mContext).shareToQQByQQConnect(shareType, text, imagePath, title, titleurl);
	}
	
	private void shareToQzoneByQQConnect(int shareType, String text, String imagePath, String title, String titleurl) {
		Util.Trace("[sharesdk]...shareToQzoneByQQConnect..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
		
			);
		// Same argument order as shareToQQByQQConnect, sent to the Qzone method of QQConnect.
		QQConnect.getInstance(mContext).shareToQzoneByQQConnect(shareType, text, imagePath, title, titleurl);
	}
	
	private void authByYoudao() {
		Util.Trace("[sharesdk]...authByYoudao..."
				+ "=="
			);
		// Starts Youdao authorisation through the shared YouDaoManager; the reply is not awaited.
		YouDaoManager.getInstance(mContext).authByYoudao();
	}
	
	private void setAuthInfoByYoudao(String token, String tokenSecret, String userId, String expiresTime) {
		Util.Trace("[sharesdk]...setAuthInfoByYoudao..."
				+ "...userId==" + userId
				+ "...expiresTime==" + expiresTime
			);
		// Credentials are forwarded in the same order as the other setAuthInfo helpers.
		YouDaoManager.getInstance(mContext).setAuthInfoByYoudao(token, tokenSecret, userId, expiresTime);
	}
	
	private void shareByYoudao(int shareType, String text, String imagePath, String title, String titleurl, String comment) {
		Util.Trace("[sharesdk]...shareByYoudao..."
				+ "shareType==" + shareType
				+ "...text==" + text 
				+ "...imagePath==" + imagePath
				+ "...title==" + title
				+ "...titleurl==" + titleurl
				+ "...comment==" + comment
			);
		// Six arguments, with comment at index 5, matching the shareByRenren layout.
		YouDaoManager.getInstance(mContext).shareByYoudao(shareType, text, imagePath, title, titleurl, comment);
	}
	
	private void authByWechat() {
		Util.Trace("[sharesdk]...authByWechat..."
				+ "=="
			);
		// Wechat authorisation goes through WeixinManager, the same singleton used for both Weixin
		// share actions.
		WeixinManager.getInstance(mContext).authByWechat();
	}
    
    
}
