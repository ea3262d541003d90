/*
 * Holds one sign-in activity entry as upper-case-named fields with plain accessors and no checks.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * 主题活动的内容
 */
public class QiandaoItem implements Serializable {
	/**
	 * ID and IS_EXTRA are int and default to 0 when unset, while the String fields default to
	 * null, so 0 can be either a real value or a missing one.
	 */
	private int ID;
	private String GROUP_IMG;
	private String ACTTYPE;
	private String CREATE_TIME;
	private String EXTEND;
	private String GROUP_DATE;
	private String GROUP_NAME;
	private int IS_EXTRA;
	private String SIGN_TIME;
	
	
	
	
	public String getSIGN_TIME() {
        return SIGN_TIME;
    }
    /**
     * Parameter names such as sIGN_TIME differ from the field name, so the assignment needs no
     * this prefix.
     */
    public void setSIGN_TIME(String sIGN_TIME) {
        SIGN_TIME = sIGN_TIME;
    }
    public int getIS_EXTRA() {
        return IS_EXTRA;
    }
    public void setIS_EXTRA(int iS_EXTRA) {
        IS_EXTRA = iS_EXTRA;
    }
    public String getACTTYPE() {
		return ACTTYPE;
	}
	public void setACTTYPE(String aCTTYPE) {
		ACTTYPE = aCTTYPE;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getEXTEND() {
		return EXTEND;
	}
	public void setEXTEND(String eXTEND) {
		EXTEND = eXTEND;
	}
	public String getGROUP_DATE() {
		return GROUP_DATE;
	}
	public void setGROUP_DATE(String gROUP_DATE) {
		GROUP_DATE = gROUP_DATE;
	}
	public String getGROUP_IMG() {
		return GROUP_IMG;
	}
	public void setGROUP_IMG(String gROUP_IMG) {
		GROUP_IMG = gROUP_IMG;
	}
	public String getGROUP_NAME() {
		return GROUP_NAME;
	}
	public void setGROUP_NAME(String gROUP_NAME) {
		GROUP_NAME = gROUP_NAME;
	}
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	
}
