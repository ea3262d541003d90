/*
 * Does not extend ICTBaseCallBack; it declares its own before-request hook alongside count,
 * result, error and correction methods.
 */
package com.torritro.f.dao;

import com.torritro.f.bean.LiactionCardWriteInfo;

public interface LiactionCallBackInterface {
	void doBeforeRequest();
	void getReadCardCount(int readCardCount);
	void doWhenGetResult(LiactionCardWriteInfo liactionCardWriteInfo);
	void writeCardError(String msg,int readCardCount);
	/**
	 * Only method returning a value, giving the caller a boolean decision.
	 */
	boolean isNeedCorrect(boolean isCorrect);
	void requestCorrect();
	void responseCorrect(boolean isCorrect);
}
