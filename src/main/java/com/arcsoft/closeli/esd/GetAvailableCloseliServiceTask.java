/*
 * Fetches the service plans for one device and keeps only those that belong to this app's product
 * key and have a non-negative status. The request reads the token and account from the cloud
 * manager; the task's own token and account only appear in the start log. The server's return code
 * is passed through unchanged, and the list in the result is empty when the server sends no list.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.Closeli;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.cloud.CloudManager;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.Ret_GetServicePurList;
import com.arcsoft.esd.ServicePurInfo;

import java.util.ArrayList;
import java.util.List;

class GetAvailableCloseliServiceTask {
	private final String account;
	private final String deviceId;
	private final String token;

	public GetAvailableCloseliServiceTask(String account, String deviceId, String token) {
		this.token = token;
		this.deviceId = deviceId;
		this.account = account;
	}

	public GetAvailableCloseliServiceResult execute() {
		Log.d("GETAVAILABLECLOSELISERVICETASK", String.format("getAvailableServiceList start, account=[%s], did=[%s], tokenIsEmpty=[%s]", this.account, this.deviceId, Boolean.valueOf(TextUtils.isEmpty(this.token))));
		// Starts empty, so a missing plan list from the server still gives the result an empty,
		// non-null list.
		List<ServicePurInfo> availableList = new ArrayList<ServicePurInfo>();
		Ret_GetServicePurList servicePurResponse = LeCam.GetServicePurchaseList(CloudManager.getInstance().getToken(), this.deviceId, CloudManager.getInstance().getAccount());
		StringBuilder builder = new StringBuilder();
		if (servicePurResponse.servicePurList != null) {
			for (ServicePurInfo info : servicePurResponse.servicePurList) {
				// A plan is kept only if its product key matches this app's key, ignoring case,
				// and its status is zero or more; for example, a plan with status -1 is dropped.
				// The app's key is the receiver, so a plan with a null product key simply fails
				// the match.
				if (Closeli.getProductKey().equalsIgnoreCase(info.sProductKey) && info.iStatus >= 0) {
					// The summary text is built only when SDK logging is on, which skips the
					// formatting work otherwise; the plan is added to the list either way.
					if (Log.isSDKLogEnabled()) {
						builder.append("[");
						builder.append(String.format("ID=[%s], ", new Object[]{Integer.valueOf(info.iServiceID)}));
						builder.append(String.format("Name=[%s], ", new Object[]{info.sServiceName}));
						builder.append(String.format("Days=[%s], ", new Object[]{Integer.valueOf(info.iDVRDays)}));
						builder.append(String.format("Status=[%s], ", new Object[]{Integer.valueOf(info.iStatus)}));
						builder.append(String.format("ProductID=[%s], ", new Object[]{info.sProductId}));
						builder.append(String.format("RenewProductID=[%s], ", new Object[]{info.renewProductId}));
						builder.append(String.format("Price=[%s], ", new Object[]{Double.valueOf(info.dPrice)}));
						builder.append(String.format("OrgPrice=[%s]", new Object[]{Double.valueOf(info.dOriginalPrice)}));
						builder.append("]");
					}
					availableList.add(info);
				}
			}
			Log.d("GETAVAILABLECLOSELISERVICETASK", String.format("getAvailableServiceList end, ret=[%s], list=[%s]", new Object[]{Integer.valueOf(servicePurResponse.ret), builder.toString()}));
			return new GetAvailableCloseliServiceResult(servicePurResponse.ret, availableList);
		} else {
			// With no list from the server, the logged summary is empty and the result carries the
			// return code with the empty list.
			Log.d("GETAVAILABLECLOSELISERVICETASK", String.format("getAvailableServiceList end, ret=[%s], list=[%s]", new Object[]{Integer.valueOf(servicePurResponse.ret), builder.toString()}));
			return new GetAvailableCloseliServiceResult(servicePurResponse.ret, availableList);
		}
	}
}
