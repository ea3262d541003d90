/*
 * Pairs an integer result code with an account string; both are set by the constructor and can be
 * replaced later.
 */
package com.arcsoft.closeli.model;

public class LoginResult {
	private String account;
	private int code;

	public LoginResult(int code, String account) {
		this.code = code;
		this.account = account;
	}

	public String getAccount() {
		return account;
	}

	public int getCode() {
		return code;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setCode(int code) {
		this.code = code;
	}

}
