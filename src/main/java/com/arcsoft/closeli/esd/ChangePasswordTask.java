/*
 * Changes an account's password with one cloud call and wraps the returned code in a result
 * object. The call reads the cloud manager's current token and this device's p2p source id at
 * execute time, so the cloud manager must already hold a token when execute runs.
 */
package com.arcsoft.closeli.esd;

import android.content.Context;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.closeli.p2p.P2pManager;
import com.arcsoft.esd.LeCam;

class ChangePasswordTask {
	private final Context  context;
	private final String account;
	private final String oldPassword;
	private final String newPassword;

	public ChangePasswordTask(Context context, String account, String oldPwd, String newPwd) {
        this.context = context;
		this.account = account;
		this.oldPassword = oldPwd;
		this.newPassword = newPwd;
	}

	public ChangePasswordResult execute() {
		Log.d("CHANGEPASSWORDTASK", String.format("Change password start, account=[%s]", this.account));
		ChangePasswordResult result = new ChangePasswordResult(LeCam.UpdatePassword(CloudManager.getInstance().getToken(),
                this.account, this.newPassword, this.oldPassword, P2pManager.getSelfSrcId(context)));
		Log.d("CHANGEPASSWORDTASK", String.format("Change password end, result=[%s]", new Object[]{Integer.valueOf(result.getCode())}));
		return result;
	}
}
