/*
 * Holds the outcome of a PTZ position query: a result code and, when the query got code 0 from the
 * camera, the camera's reported position.
 */
package com.arcsoft.closeli.ptz;

import com.arcsoft.closeli.model.PtzPositionInfo;

public class GetPtzPositionResult {
	private int code;
	private PtzPositionInfo ptzPositionInfo;

	public int getCode() {
		return code;
	}

	public PtzPositionInfo getPtzPositionInfo() {
		return ptzPositionInfo;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPtzPositionInfo(PtzPositionInfo ptzPositionInfo) {
		this.ptzPositionInfo = ptzPositionInfo;
	}
}
