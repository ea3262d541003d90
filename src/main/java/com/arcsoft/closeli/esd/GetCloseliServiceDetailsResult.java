/*
 * Holds a service-details lookup's code together with its list of ServiceInfo entries, both fixed
 * by the constructor.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.esd.ServiceInfo;

import java.util.List;

public class GetCloseliServiceDetailsResult {

	private int code;
	private List<ServiceInfo> serviceDetailsList;

	public GetCloseliServiceDetailsResult(int code, List<ServiceInfo> serviceDetailsList) {
		this.code = code;
		this.serviceDetailsList = serviceDetailsList;
	}

	public int getCode() {
		return code;
	}

	public List<ServiceInfo> getServiceDetailsList() {
		return serviceDetailsList;
	}
}
