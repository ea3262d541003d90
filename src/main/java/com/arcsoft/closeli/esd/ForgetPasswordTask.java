/*
 * Asks the cloud to start password recovery for one account, sending the device locale and the
 * product key, and wraps the returned code in a result. Only the account is stored; locale and
 * product key are read when execute runs.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.utils.LocaleUtils;
import com.arcsoft.esd.LeCam;

class ForgetPasswordTask {
	private final String account;

	public ForgetPasswordTask(String account) {
		this.account = account;
	}

	public ForgetPasswordResult execute() {
		Log.d("FORGETPASSWORDTASK", String.format("Forget password start, account=[%s]", this.account));
		ForgetPasswordResult result = new ForgetPasswordResult(LeCam.ForgetPassword(this.account, LocaleUtils.getLocale(), Closeli.getProductKey()));
		Log.d("FORGETPASSWORDTASK", String.format("Forget password end, result=[%s]", new Object[]{Integer.valueOf(result.getCode())}));
		return result;
	}
}
