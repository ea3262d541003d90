/*
 * Bridges Lua calls to an external app launcher. On a start request, execute builds an info object
 * from three JSON strings and starts the launcher with a callback object. The callback posts the
 * launch outcome as a message to a static Handler. The Handler forwards that outcome to the Lua
 * callback id stored by setListen, so setListen must run first or outcomes are dropped.
 */
package com.elmerex.video.hefeitong;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.lib.luatojava.base.LuaResult.Status;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;
import com.torritro.rsalibrary_public.USIAPPUtil;
import com.torritro.rsalibrary_public.USIAppCallBack;
import com.torritro.rsalibrary_public.USIAppInfo;

import org.json.JSONArray;
import org.json.JSONException;

public class HefeitObserver extends LuaContent {
    private static final String TAG = "HefeitObserver";
    private static HefeitObserver instance = null;
    
    private VenusActivity venusHandle = null;
    private Context mContext = VenusActivity.appActivity;
    /**
     * Static, so it is shared by all instances; it holds the callback id from the most recent
     * setListen call and stays null until one arrives.
     */
    public static String htslisten = null;
    private static final String ACTION_SetListen = "setListen";
    private static final String ACTION_StartHFT = "startHFT";
    private USIAPPUtil mUSIAPPUtil;

    private USIAppInfo mUSIAppInfo;


    @Override
    public LuaResult execute(String action, JSONArray data, String callbackid) {
         Status status = Status.OK;
         String message = "";
         LuaResult result = null;
    	 Util.Trace(TAG+"===action ="+action);
       try {
        	if (action.equals(ACTION_SetListen)) {
        		// Registering the listener returns no immediate result
        		htslisten = callbackid;
            }else {
        	// Any action other than the two named ones skips this block and still gets an OK
        	// result with an empty message below.
        	if (action.equals(ACTION_StartHFT)) {
        		// Argument order is fixed as user name, city, IMEI; a missing index throws
        		// JSONException, which yields the JSON_EXCEPTION result.
        		String userName = data.getString(0);
        		String city = data.getString(1);
        		String imei = data.getString(2);
        		Util.Trace("$$$"+userName+",str1=="+city+
        				" , str2=="+imei);
        		mUSIAppInfo = new USIAppInfo();
                mUSIAppInfo.setUserName(userName); 
                mUSIAppInfo.setCity(city);
                mUSIAppInfo.setImei(imei);
                mUSIAppInfo.setAppFlag("liaction.hft");
                // A new launcher is built for each start request, and its sendMessage callback
                // hands over the info object filled in just above.
                mUSIAPPUtil = new USIAPPUtil(mContext,new USIAppCallBack() {

                    @Override
                    public void startSuccess(int result) {
                        Util.Trace("$$$test, 启动结果 ==0代表成功==== " + result);
                        // The outcome goes through the Handler rather than the return value of
                        // execute, so Lua receives it asynchronously through the listener.
                        sendMsg("startSuccess");
                    }

                    @Override
                    public USIAppInfo sendMessage() {
                        return mUSIAppInfo;
                    }

                    @Override
                    public void startFailure(Exception ex) {
                        ex.printStackTrace();
                        Util.Trace("$$$test,启动失败 === ");
                        sendMsg("startFailure");
                    }
                });
                mUSIAPPUtil.startApp();
                
            }
        	result = new LuaResult(status, message);
            }
        } catch (JSONException ex) {
        	// Only the startHFT branch reads from data, so setListen never reaches this handler.
        	result = new LuaResult(Status.JSON_EXCEPTION);
        }
        return result;
    }
    
    /**
     * Message code that marks launch outcomes, so handleMessage ignores any other message on this
     * Handler.
     */
    public static final int Imessage_id = 257;
    // Forwards launch results to the registered Lua listener
    public static Handler m_Handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // The payload is the plain string startSuccess or startFailure, passed to Lua as an OK
            // result's message.
            if (msg.what == Imessage_id) {
            	if(htslisten!=null){
            		Util.Trace("HefeitObserver===hefeitong ==!=null=="+(String) msg.obj);
            		LuaResult result = new LuaResult(Status.OK,(String) msg.obj);
                    LuaManager.getInstance().nativeAsyncRet(htslisten,
                    		result.getJSONString());	
            	}
            	
            }
        }
    };
    /**
     * Called from the launcher callbacks; it queues the outcome on m_Handler, so delivery happens
     * later in handleMessage.
     */
    private static void sendMsg(String obj) {
        Message mMessage = m_Handler.obtainMessage();
        mMessage.what = Imessage_id;
        mMessage.obj = obj;
        m_Handler.sendMessage(mMessage);
    }
}
