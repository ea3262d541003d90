/*
 * Holds what was read from a card: its ID, its AID string and its balance, plus the inherited
 * validity flag and error text.
 */
package com.torritro.f.bean;

public class ICTReadCardInfoBean extends ICTBaseBean {
    private String cardID;//卡号
    private String cardAID;
    /**
     * Stored as a whole int with no unit fixed here; it is 0 after the no-argument constructor.
     */
    private int balance;

    public ICTReadCardInfoBean() {
    }

    public ICTReadCardInfoBean(String cardID, String cardAID, int balance) {
        this.cardID = cardID;
        this.cardAID = cardAID;
        this.balance = balance;
    }

    @Override
    public String toString() {
        // Appends the base text inside the braces, e.g. {cardID='1', cardAID='A',
        // balance=5,isHaveValidInfo=false, errorInfo='null'} followed by a space.
        return "{" +
                "cardID=\'" + cardID + '\'' +
                ", cardAID=\'" + cardAID + '\'' +
                ", balance=" + balance +
                "," + super.toString() +
                "} ";
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public String getCardAID() {
        return cardAID;
    }

    public void setCardAID(String cardAID) {
        this.cardAID = cardAID;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
