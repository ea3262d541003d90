/*
 * A Lua-to-Java bridge command that starts a payment through IPOSUtils and reports the result to a
 * Lua callback. execute stores the callbackId in a static field for both "setCmpayListen" and
 * "wxpay". For "wxpay" it also builds an order XML from the session id and passes it to ipos.iPay
 * along with request code 622890 and the static handler. When the handler receives that code, it
 * forwards the result string to the stored callback through LuaManager.nativeAsyncRet. The
 * listener, handler and ipos are all static, so the most recent call or construction decides which
 * ones are used.
 */
package com.elmerex.video.cmpay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elmerex.activity.AppActivity;
import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;
import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.OrderBean;
import com.hisun.b2c.api.util.SignUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class CmpayObserver extends LuaContent {
	private static CmpayObserver instance = null;
	private static final String TAG = "CmpayObserver";
	private static final String ACTION_SetCmpayListen = "setCmpayListen";
	private static final String ACTION_WxPay = "wxpay";
	/**
	 * Holds the callback id of the pending payment; each set or pay action overwrites it, and the
	 * handler reads it.
	 */
	public static String cmpaylisten = null;
	public static final int Imessage_id = 0x0101;

	private static IPOSUtils ipos;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that first loads this
	 * class, so handleMessage runs on that thread.
	 */
	private static Handler m_Handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				// 622890 matches the code passed to iPay; any other what value, including
				// Imessage_id, goes to the default branch and is ignored.
				case 622890: {

					String strRet = (String) msg.obj;
					Util.Trace("$$$cmpay PAY_REQUEST strRet ==" + strRet);

					// If no listener has been registered, the payment result is dropped.
					if (cmpaylisten != null) {
						LuaManager.getInstance()
								.nativeAsyncRet(
										cmpaylisten,
										new LuaResult(LuaResult.Status.OK,
												strRet).getJSONString());

					}
					break;
				}
				default: {
					break;
				}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private VenusActivity venusHandle = null;

	private Context mContext = VenusActivity.appActivity;

	public CmpayObserver() {
		// Each new instance replaces the shared static ipos that every instance and
		// onActivityResult use.
		ipos = new IPOSUtils(VenusActivity.appActivity);
	}

	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		LuaResult result = null;
		LuaResult.Status status = LuaResult.Status.OK;

		String result1 = "";
		Util.Trace("CmpayObserver===action =" + action);

		try {
			// Both known actions leave result null, because their outcome reaches Lua later
			// through the handler; only an unknown action returns OK with an empty string.
			if (action.equals(ACTION_SetCmpayListen)) {
				cmpaylisten = callbackId;

			} else if (action.equals(ACTION_WxPay)) {
				cmpaylisten = callbackId;
				// args must hold at least two strings; otherwise getString throws, and execute
				// returns a JSON_EXCEPTION result.
				String sessionId = args.getString(0);
				args.getString(1);
				try {

					String requestXmlData = build(sessionId);
					AppActivity.ipos = ipos;
					ipos.iPay(requestXmlData, 622890, m_Handler);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				result = new LuaResult(status, result1);
			}
		} catch (JSONException e) {

			result = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}

		return result;

	}

	public String build(String sessionid) {
		// Example: the session "abc" gives
		// <ORDER><ORDERSESSION>abc</ORDERSESSION><ORDTYP>I</ORDTYP></ORDER>, with the session id
		// inserted exactly as given.
		StringBuffer bf = new StringBuffer();
		bf.append("<ORDER>");

		bf.append("<ORDERSESSION>");

		bf.append(sessionid);
		bf.append("</ORDERSESSION>");

		bf.append("<ORDTYP>");

		bf.append("I");
		bf.append("</ORDTYP>");

		bf.append("</ORDER>");

		Log.v("ipos", bf.toString());
		return bf.toString();

	}

	public String build(String sessionId, String key) {
		// Builds an order with the same type and session as the one-argument build, MD5-signs its
		// sign string with key, and returns the signed XML; execute uses the unsigned form.
		OrderBean orderBean = new OrderBean();
		orderBean.setOrderType("I");
		orderBean.setOrderSession(sessionId);

		// 得到待签名的字符串
		String signStr = orderBean.getSignStr();

		// 签名
		signStr = SignUtils.MD5SignData(signStr, key);

		// 设置签名后的字符串并得到签名后的xml
		orderBean.setSign(signStr);
		return orderBean.getSignedXml();
	}

	private static void sendMsg(String obj) {
		// Posts a message carrying Imessage_id (0x0101), which the handler's switch routes to its
		// default branch.
		Message msg = m_Handler.obtainMessage();
		msg.what = Imessage_id;
		msg.obj = obj;
		m_Handler.sendMessage(msg);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the shared static ipos, which is the one created by the most
		// recently built instance.
		ipos.onActivityResult(requestCode, resultCode, data);
	}
}
