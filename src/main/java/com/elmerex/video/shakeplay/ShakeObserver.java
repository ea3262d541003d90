/*
 * Connects Lua calls to shake-play playback. execute stores the Lua callback id sent with
 * setListen, and it starts or stops ShakePlayService for startMusic and stopMusic. The static
 * handler passes the string of each Imessage_id message to that callback as OK LuaResult JSON.
 * setListen must therefore come first. sendMsg packs a string into such a message.
 */
package com.elmerex.video.shakeplay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;

import org.json.JSONArray;

// Handler and listener for messages from/to Lua
public class ShakeObserver extends LuaContent {

	private static final String TAG = "ShakeObserver";
	private static final String ACTION_SetListen = "setListen";
	private static final String ACTION_StartMusic = "startMusic";
	private static final String ACTION_StopMusic = "stopMusic";

	/**
	 * Read when the object is built, so VenusActivity.appActivity must already be set by then;
	 * both music actions start or stop the service through it.
	 */
	private Context mContext = VenusActivity.appActivity;

	private static ShakeObserver instance = null;

	private VenusActivity venusHandle = null;
	public static final int Imessage_id = 0x101;
	/**
	 * Shared by execute and the handler; while it is null, the handler drops shake messages.
	 */
	public static String shakelisten = null;

	@Override
	public LuaResult execute(String action, JSONArray args, String scb) {
		String retStr = "";
		LuaResult.Status status = LuaResult.Status.OK;
		LuaResult ret = null;

		Util.Trace("ShakeObserver===action =" + action);

		// For the three known actions ret stays null; only an unknown action returns an OK result
		// with an empty string.
		if (action.equals(ACTION_SetListen)) {
			shakelisten = scb;
		} else if (action.equals(ACTION_StartMusic)) {
			Intent intentSV = new Intent(mContext, ShakePlayService.class);
			mContext.startService(intentSV);
		} else if (action.equals(ACTION_StopMusic)) {
			Intent intentSV = new Intent(mContext, ShakePlayService.class);
			mContext.stopService(intentSV);
		} else {
			ret = new LuaResult(status, retStr);
		}
		return ret;
	}

	// forwards shake messages to the registered Lua listener
	public static Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Imessage_id: {
				if (shakelisten != null) {
					Util.Trace("$$$shake htslisten=!=null==" + (String) msg.obj);
					LuaManager.getInstance().nativeAsyncRet(shakelisten,
							new LuaResult(LuaResult.Status.OK, (String) msg.obj).getJSONString());
				}

			}
				break;
			default:
				break;

			}
		}
	};
	private static void sendMsg(String obj) {
		Message reply = m_Handler.obtainMessage();
		reply.what = Imessage_id;
		reply.obj = obj;
		m_Handler.sendMessage(reply);
	}
}
