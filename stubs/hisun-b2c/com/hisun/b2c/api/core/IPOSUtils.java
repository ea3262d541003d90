// Stand-in for the com.hisun.b2c (CMPay "hebao") payment SDK's IPOSUtils: no registry serves it and
// a payment service is not rebuilt. Each payment is answered as not paid, on the caller's handler.
package com.hisun.b2c.api.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class IPOSUtils {

    /** What the pay result carries when the payment did not happen: text, then the reason in brackets. */
    public static final String NOT_PAID = "FAIL[未支付：本机没有和包支付]";

    private Handler resultHandler;
    private int payRequestCode;

    public IPOSUtils(Context context) {
    }

    /**
     * Takes the order (an XML session string) and answers on {@code handler} with
     * {@code what = requestCode} and a result text that does not start with "URL": not paid.
     */
    public void iPay(String orderXml, int requestCode, Handler handler) {
        resultHandler = handler;
        payRequestCode = requestCode;
        if (handler != null) {
            Message message = Message.obtain(handler, requestCode, NOT_PAID);
            handler.sendMessage(message);
        }
    }

    /** The stand-in starts no payment screen, so there is no result to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** A result that the caller's screen has not taken yet is dropped with it. */
    public void onDestroy() {
        if (resultHandler != null) {
            resultHandler.removeMessages(payRequestCode);
            resultHandler = null;
        }
    }
}
