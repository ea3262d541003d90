/*
 * Serializable request holder for a phone number, a card ID and a recharge amount, set either
 * through the constructor or through the setters.
 */
package com.torritro.f.bean;

import java.io.Serializable;

public class ICTRequestVerifyCodeParamsBean implements Serializable {

    private String phoneNo;
    private String cardID;
    /**
     * A whole-number amount; it is 0 after the no-argument constructor and is printed as-is by
     * toString.
     */
    private int rechargeMoney;

    @Override
    public String toString() {
        // For phone 123, card C1 and amount 50 this gives {phoneNo='123', cardID='C1',
        // rechargeMoney=50}.
        return "{" +
                "phoneNo=\'" + phoneNo + '\'' +
                ", cardID=\'" + cardID + '\'' +
                ", rechargeMoney=" + rechargeMoney +
                '}';
    }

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

    public int getRechargeMoney() {
        return rechargeMoney;
    }

    public void setRechargeMoney(int rechargeMoney) {
        this.rechargeMoney = rechargeMoney;
    }

    public ICTRequestVerifyCodeParamsBean() {
    }

    public ICTRequestVerifyCodeParamsBean(String phoneNo, String cardID, int rechargeMoney) {
        this.phoneNo = phoneNo;
        this.cardID = cardID;
        this.rechargeMoney = rechargeMoney;
    }
}
