/*
 * Serves Lua calls passed in through execute. setListen stores a Lua callback name. encryptRsa
 * RSA-encrypts the first data string in pieces of up to 50 characters and returns the Base64 form
 * of each piece, joined together. A static Handler wraps message text in an OK result and sends it
 * to the stored callback through LuaManager.
 */
package com.elmerex.video.codersa;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnolor.wirelesscityahyd.util.Base64;
import com.calnolor.wirelesscityahyd.util.RSAUtil;
import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.lib.luatojava.base.LuaResult.Status;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;

import org.json.JSONArray;
import org.json.JSONException;

public class CodersaObserver extends LuaContent {
	public static final String TAG="CodersaObserver";
	private static final String ACTION_SetListen = "setListen" ;
	private static final String ACTION_EncryptRsa = "encryptRsa";
	private static final String ACTION_DecryptRsa = "decryptRsa";
	private static final int Imessage_id=0x101;
	private static final int BLACK=0xff000000;
	/**
	 * Holds the callback name set by setListen; the handler drops messages while it is null. The
	 * field is static, so the latest setListen from any instance wins.
	 */
	public static String codersalis = null;

	private static CodersaObserver instance = null;
	
	private static Context mContext;
	public VenusActivity venusHandle;
	
	public CodersaObserver() {
		// mContext is static, so each new instance replaces it with the current
		// VenusActivity.appActivity.
		mContext=VenusActivity.appActivity;

	}
	
	@Override
	public LuaResult execute(String action , JSONArray data , String callback ){
		String t = "";
		LuaResult ret = null;
		
		Util.Trace("CodersaObserver===action ="+action);
		
		try {
			// setListen only records the callback and leaves ret null, so execute returns null for
			// this action.
			if ( action.equals( ACTION_SetListen )) {
				codersalis = callback;
				
			}else{
				if(action.equals(ACTION_EncryptRsa)){
					int len = 0;
					String tem = null;
					// Index 0 holds the plain text; if it is missing, a JSONException is thrown
					// and turned into a JSON_EXCEPTION result.
					String sourceString = data.getString(0);
					
					// This read requires a second array entry, although the value is not kept.
					data.getString(1);
					
					// encrypt in chunks of at most 50 characters and concatenate the Base64 results
					len = sourceString.length();
					// Example: 120 characters give pieces of 50, 50 and 20, each encrypted and
					// Base64-encoded on its own, then appended in order. An empty string skips the
					// loop and yields empty text. Setting len to -1 ends the loop after the last
					// piece.
					while(len > 0){
						if(len > 50){
							tem = sourceString.substring(0, 50);
							tem = Base64.encode(RSAUtil.encrypt(tem));
							sourceString = sourceString.substring(50);
							len = sourceString.length();
						}else{
							tem = Base64.encode(RSAUtil.encrypt(sourceString));
							len = -1;
						}
						t += tem;
					}
				}
				// Every action except setListen reaches this line, so any action other than
				// encryptRsa answers OK with empty text.
				ret = new LuaResult(Status.OK, t );
			}
			
		} catch (JSONException e) {
			ret = new LuaResult(Status.JSON_EXCEPTION);
		}
		return ret ;
	}
	
		/**
		 * Built during static initialization with the no-argument Handler constructor, so it binds
		 * to the Looper of the thread that first loads this class.
		 */
		private static Handler m_Handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what == Imessage_id) {
					if (null != codersalis) {
						Util.Trace("CodersaObserver===zxing ==!=null==" + (String) msg.obj);
						
						// Sends msg.obj to the Lua callback as the JSON form of an OK result.
						LuaManager.getInstance().nativeAsyncRet(codersalis, new LuaResult(Status.OK, (String) msg.obj).getJSONString());
					}
				}
			};
		};
		private static void sendMsg(String obj) {
			Message msg = m_Handler.obtainMessage();
			msg.what = Imessage_id;
			msg.obj = obj;
			m_Handler.sendMessage(msg);
		}
}
