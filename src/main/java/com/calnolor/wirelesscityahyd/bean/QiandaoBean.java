/*
 * Carries the sign-in payload: a date, a count kept as text, and a QiandaoItem list. The list
 * stays null until setList runs and is returned by reference, so edits to it change this object.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QiandaoBean implements Serializable {
	private String dateStr;
	private String signCount;
	private ArrayList<QiandaoItem> list ;
	public String getDateStr() {
		return dateStr;
	}
	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}
	public ArrayList<QiandaoItem> getList() {
		return list;
	}
	public void setList(ArrayList<QiandaoItem> list) {
		this.list = list;
	}
	public String getSignCount() {
        return signCount;
    }
    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }
    
}
