/*
 * Serializable holder of one award entry: an integer ID plus two strings, NAME and ACTIMG, set and
 * read through plain accessors that do no checks.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class AwardBean implements Serializable {
	private String ACTIMG;
	private int ID;
	private String NAME;

	public String getACTIMG() {
		return ACTIMG;
	}

	public void setACTIMG(String aCTIMG) {
		ACTIMG = aCTIMG;
	}

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String nAME) {
		NAME = nAME;
	}

}
