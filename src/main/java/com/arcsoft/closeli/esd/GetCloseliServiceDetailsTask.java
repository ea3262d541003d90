/*
 * Looks up the detailed service entries for a camera's service id, using the given token. A
 * non-null array becomes a code 0 result holding the entries copied into a list. A null array
 * becomes a code -1 result with a null list, so callers must check the code before reading the
 * list.
 */
package com.arcsoft.closeli.esd;

import android.text.TextUtils;

import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.CameraInfo;
import com.arcsoft.esd.LeCam;
import com.arcsoft.esd.ServiceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GetCloseliServiceDetailsTask {
	private final CameraInfo cameraInfo;
	private final String token;

	public GetCloseliServiceDetailsTask(CameraInfo cameraInfo, String token) {
		this.cameraInfo = cameraInfo;
		this.token = token;
	}

	public GetCloseliServiceDetailsResult execute() {
		// The camera info must not be null, because its service id is read here before any
		// request.
		Log.d("GETCLOSELISERVICEDETAILSTASK", String.format("getServiceDetailsList start, service=[%s], tokenIsEmpty=[%s]", new Object[]{Integer.valueOf(this.cameraInfo.getServiceId()), Boolean.valueOf(TextUtils.isEmpty(this.token))}));
		List<ServiceInfo> serviceDetailsList = new ArrayList<ServiceInfo>();
		ServiceInfo[] serviceInfos = LeCam.GetServiceList(this.token, this.cameraInfo.getServiceId());
		GetCloseliServiceDetailsResult result;
		if (serviceInfos != null) {
			serviceDetailsList.addAll(Arrays.asList(serviceInfos));
			result = new GetCloseliServiceDetailsResult(0, serviceDetailsList);
		} else {
			result = new GetCloseliServiceDetailsResult(-1, null);
		}
		Log.d("GETCLOSELISERVICEDETAILSTASK", String.format("getServiceDetailsList end, code=[%s]", new Object[]{Integer.valueOf(result.getCode())}));
		return result;
	}
}
