/*
 * Declares two hooks: one before a request, one after its response.
 */
package com.torritro.f.dao;

public interface ICTBaseCallBack {
	void beforeRequest();
	
	void afterResponse();
}
