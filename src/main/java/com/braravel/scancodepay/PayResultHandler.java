/*
 * Handles payment-result messages on the handler's thread. It first broadcasts an action that
 * closes the amount-entry screen, then sends the result string either to the callback or to
 * ScanCodePayManager's cancelPay, depending on msg.what and the text. Every exception, including a
 * null or non-string msg.obj, is caught and only printed.
 */
package com.braravel.scancodepay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.braravel.scancodepay.b.CodeCallback;
import com.braravel.scancodepay.util.LogUtil2;
import com.hisun.b2c.api.util.IPOSID;

class PayResultHandler extends Handler {

	private CodeCallback listener;

	public PayResultHandler(CodeCallback listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		try {
			// 关闭设置消费金额界面
			Intent intent = new Intent("com.braravel.closeSetAmountActivity");
			ScanCodePayManager.getInstance().getContext().sendBroadcast(intent);

			String payResult = (String) msg.obj;
			LogUtil2.debug("payResult===>" + payResult);

			// For a pay request, text containing "URL" is reported as code 619067. The phrase
			// meaning the user gave up paying cancels the payment, and any other text is reported
			// as 619068.
			switch (msg.what) {
			case IPOSID.PAY_REQUEST:
				if (payResult.contains("URL")) {
					listener.onCode(619067, payResult);
				} else if (payResult.contains("用户主动放弃支付")) {
					ScanCodePayManager.getInstance().cancelPay();
				} else {
					listener.onCode(619068, payResult);
				}
				break;
			case 619068:
				ScanCodePayManager.getInstance().cancelPay();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
