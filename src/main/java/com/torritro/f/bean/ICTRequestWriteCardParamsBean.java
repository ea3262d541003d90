package com.torritro.f.bean;

import java.io.Serializable;

/**
 * Parameters of a card write (load) request.
 */
public class ICTRequestWriteCardParamsBean implements Serializable {

    private String phoneNo;
    private String cardID;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    @Override
    public String toString() {
        return "{phoneNo=" + phoneNo + ", cardID=" + cardID + "}";
    }
}
