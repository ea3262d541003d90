/*
 * Pairs the integer code of an available-service lookup with the list of ServicePurInfo entries it
 * returned; both are set once in the constructor and only read afterward.
 */
package com.arcsoft.closeli.esd;

import com.arcsoft.esd.ServicePurInfo;

import java.util.List;

public class GetAvailableCloseliServiceResult {

	private List<ServicePurInfo> availableList;
	private int code;

	public GetAvailableCloseliServiceResult(int code, List<ServicePurInfo> list) {
		this.code = code;
		this.availableList = list;
	}

	public List<ServicePurInfo> getAvailableList() {
		return availableList;
	}

	public int getCode() {
		return code;
	}

}
