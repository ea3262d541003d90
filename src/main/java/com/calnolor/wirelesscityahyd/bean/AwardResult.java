/*
 * Serializable reply wrapper holding a code string, a message string and an ArrayList of AwardBean
 * entries; the list reference is kept as given, not copied, and is null until set.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AwardResult implements Serializable {
	private String retcode;
	private ArrayList<AwardBean> retdata;
	private String retmsg;

	public String getRetcode() {
		return retcode;
	}

	public void setRetcode(String retcode) {
		this.retcode = retcode;
	}

	public ArrayList<AwardBean> getRetdata() {
		return retdata;
	}

	public void setRetdata(ArrayList<AwardBean> retdata) {
		this.retdata = retdata;
	}

	public String getRetmsg() {
		return retmsg;
	}

	public void setRetmsg(String retmsg) {
		this.retmsg = retmsg;
	}

}
