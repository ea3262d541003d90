/*
 * Connects Lua calls to a USIAPPUtil launcher. setListen stores a Lua callback name. startETC
 * builds a USIAppInfo from six data strings and starts the launch. execute answers startETC at
 * once with an OK result and empty text. The real outcome arrives later through USIAppCallBack,
 * which posts startSuccess or startFailure to a static Handler that forwards it through
 * LuaManager. setListen must therefore be called before the launch finishes, or the outcome is
 * dropped.
 */
package com.elmerex.video.etc;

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

public class ETCObserver extends LuaContent {
	private static final String TAG="ETCObserver";
	private static final String ACTION_SetListen = "setListen" ;
	private static final String ACTION_StartETC = "startETC";
	public static final int Imessage_id=0x101;
	/**
	 * A static callback name shared by all instances; while it is null, results are not delivered.
	 */
	public static String htslisten = null;
	
	private static ETCObserver instance = null;
	
	private VenusActivity venusHandle = null;
	private Context mContext;
    private USIAppInfo mUSIAppInfo;
    private USIAPPUtil mUSIAPPUtil;
	
	public ETCObserver() {
		mContext = VenusActivity.appActivity;
	}
	
	@Override
	public LuaResult execute(String action , JSONArray data , String callback ){
		String t = "";
		LuaResult ret = null;
		
		Util.Trace("ETCObserver===action ="+action);
		
		try {
			// setListen leaves ret null, so execute returns null for this action.
			if ( action.equals( ACTION_SetListen )) {
				htslisten = callback;
				
			}else{
				if(action.equals(ACTION_StartETC)){
					// Entries 0 to 5 must all exist; a missing one throws JSONException and yields
					// a JSON_EXCEPTION result before anything starts.
					String userName = data.getString(0);
					String city = data.getString(1);
					String imei = data.getString(2);
					String info = data.getString(3);
					String appFlag = data.getString(4);
					String authenticationInfo = data.getString(5);
					Util.Trace("$$$"+userName+",str1=="+city+" , str2=="+imei+",str3=="+info+" , str4=="+appFlag);
					USIAppInfo mUSIAppInfo = new USIAppInfo();
					mUSIAppInfo.setUserName(userName);
					mUSIAppInfo.setCity(city);
					mUSIAppInfo.setImei(imei);
					mUSIAppInfo.setInfo(info);
					mUSIAppInfo.setAppFlag(appFlag);
					mUSIAppInfo.setAuthenticationInfo(authenticationInfo);
					// The callback's sendMessage method returns the local info object built just
					// above.
					USIAPPUtil mUSIAPPUtil = new USIAPPUtil(mContext, new USIAppCallBack() {
		                public void startSuccess(int result){
		                    Util.Trace("$$$etc启动结果 ==0代表成功==== "+result);
		                    // Lua receives only the fixed text startSuccess; the numeric result is
		                    // only traced.
		                    sendMsg("startSuccess");
		                }
		                public void startFailure(Exception e) {
		                	e.printStackTrace();
		                    Util.Trace("$$$ etc启动失败 === " );
		                    sendMsg("startFailure");
		                }
		                public USIAppInfo sendMessage() {
						    return mUSIAppInfo;
					    	}
		            });
					mUSIAPPUtil.startApp();
				}
				// This runs right after startApp returns, so the Lua caller gets OK before the
				// launch outcome is known.
				ret = new LuaResult(Status.OK, t );
			}
			
			
		} catch (JSONException e) {
			ret = new LuaResult(Status.JSON_EXCEPTION);
		}
		return ret ;
	}
	/**
	 * Created during class initialization with the no-argument constructor, so it runs on the
	 * Looper of the thread that first loads this class.
	 */
	public static Handler m_Handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == Imessage_id) {
            	if(null != htslisten){
            		Util.Trace("$$$etc htslisten=!=null==" + (String) msg.obj);
                    LuaManager.getInstance().nativeAsyncRet(htslisten, new LuaResult(Status.OK, (String) msg.obj).getJSONString());
            	}
            }
        };
    };
	/**
	 * Posting through the handler makes the Lua callback run on the handler's thread, whatever
	 * thread USIAPPUtil calls back on.
	 */
	private static void sendMsg(String obj) {
        Message msg = m_Handler.obtainMessage();
        msg.what = Imessage_id;
        msg.obj = obj;
        m_Handler.sendMessage(msg);
    }
}
