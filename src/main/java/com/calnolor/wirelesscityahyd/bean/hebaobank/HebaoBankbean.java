/*
 * A Serializable holder for an ID number, a TEXTNAME string and an IMAIGEURL string, with plain
 * accessors.
 */
package com.calnolor.wirelesscityahyd.bean.hebaobank;

import java.io.Serializable;

public class HebaoBankbean implements Serializable {
    /**
     * "ID": 1,
     * "TEXTNAME":"aaaaaa"
     */

    private String IMAIGEURL;

    /**
     * ID is an int, matching the numeric sample value in the comment above; TEXTNAME matches its
     * string sample.
     */
    private int ID;

    private String TEXTNAME;


    public String getIMAIGEURL() {
        return IMAIGEURL;
    }

    public void setIMAIGEURL(String IMAIGEURL) {
        this.IMAIGEURL = IMAIGEURL;
    }


    public int getID() {
		return ID;
	}

	public void setID(int ID) {
		this.ID = ID;
	}

	public String getTEXTNAME() {
        return TEXTNAME;
    }

    public void setTEXTNAME(String TEXTNAME) {
        this.TEXTNAME = TEXTNAME;
    }


}
