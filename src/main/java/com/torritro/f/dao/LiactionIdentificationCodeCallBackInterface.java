/*
 * Single-method callback that receives its result as a plain String.
 */
package com.torritro.f.dao;

public interface LiactionIdentificationCodeCallBackInterface {
	void getResult(String result);
}
