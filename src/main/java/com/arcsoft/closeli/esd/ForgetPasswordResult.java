/*
 * Holds the integer code of a forgotten-password request, fixed at construction.
 */
package com.arcsoft.closeli.esd;

public class ForgetPasswordResult {

	private int code;

	public ForgetPasswordResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
}
