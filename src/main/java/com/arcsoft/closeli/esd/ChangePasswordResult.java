/*
 * Holds the integer code returned by a password change, fixed at construction.
 */
package com.arcsoft.closeli.esd;

public class ChangePasswordResult {

	private int code;

	public ChangePasswordResult(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
	
}
