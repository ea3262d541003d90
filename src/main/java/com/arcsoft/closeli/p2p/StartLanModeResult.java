/*
 * Mutable holder for the integer code that StartLanModeTask.start returns.
 */
package com.arcsoft.closeli.p2p;

public class StartLanModeResult {
	private int code;
	
	public StartLanModeResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
