/*
 * Plain holder pairing an account string with its password string.
 */
package com.ralreno.oncon.api;

public class RegAccountData {
	public String account;
	public String passwd;
}
