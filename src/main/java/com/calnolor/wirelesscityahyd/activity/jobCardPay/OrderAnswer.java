package com.calnolor.wirelesscityahyd.activity.jobCardPay;

import android.app.Dialog;
import android.os.Handler;

import com.calnolor.wirelesscityahyd.api.ApiCallback;

import org.json.JSONObject;

/**
 * Hears the job-card recharge order's answer, closes the waiting dialog and tells the screen's
 * handler: ORDER_PLACED with the order's retdata, or ORDER_REFUSED with the reason.
 */
class OrderAnswer extends ApiCallback {

	static final int ORDER_PLACED = 1;
	static final int ORDER_REFUSED = 2;

	private final Handler handler;
	private final Dialog dialog;

	OrderAnswer(Handler handler, Dialog dialog) {
		this.handler = handler;
		this.dialog = dialog;
	}

	/** The order session that the pay service takes. */
	static String session(JSONObject retdata, String userToken) {
		// A missing SESSIONID yields an empty SESSIONID element, because optString gives "" for an
		// absent key.
		return "<ORDERSESSIONS><SESSIONID>" + retdata.optString("SESSIONID") + "</SESSIONID><USRTOKEN>"
				+ userToken + "</USRTOKEN></ORDERSESSIONS>";
	}

	@Override
	public void onSuccess(JSONObject response) {
		// The dialog is closed first on every path, so it never stays up, whatever the answer.
		dialog.dismiss();
		// A null response counts as refused, and so does any retcode other than 0. A missing
		// retcode reads as -1.
		if (response != null && response.optInt("retcode", -1) == 0) {
			JSONObject retdata = response.optJSONObject("retdata");
			// ORDER_PLACED always carries a JSONObject. It is empty when retdata is missing, so
			// the handler need not check for null.
			handler.obtainMessage(ORDER_PLACED, retdata == null ? new JSONObject() : retdata).sendToTarget();
		} else {
			handler.obtainMessage(ORDER_REFUSED, response == null ? "" : response.optString("retmsg")).sendToTarget();
		}
	}

	@Override
	public void onFail(int ret, String msg) {
		dialog.dismiss();
		handler.obtainMessage(ORDER_REFUSED, msg).sendToTarget();
	}

	@Override
	public void onError(String msg) {
		dialog.dismiss();
		// The error text is dropped; the user sees a fixed retry message instead.
		handler.obtainMessage(ORDER_REFUSED, "请求失败，请重试").sendToTarget();
	}
}
