/*
 * Plain holder for a card's ID, balance and AID, with its own flag for whether card data was
 * found. It does not extend the ICT base bean and is not Serializable.
 */
package com.torritro.f.bean;

public class LiactionCardInfo {
    private String cardID;//卡号
    private int balance;
    private String cardAID;
    /**
     * False by default and changed only through setIsHaveCardInfo.
     */
    private boolean isHaveCardInfo;
    @Override
    public String toString() {
        // For example, LiactionCardInfo{cardID='1', balance=5, cardAID='A', isHaveCardInfo=true}.
        return "LiactionCardInfo{" +
                "cardID='" + cardID + '\'' +
                ", balance=" + balance +
                ", cardAID='" + cardAID + '\'' +
                ", isHaveCardInfo=" + isHaveCardInfo +
                '}';
    }

    public String getCardAID() {
        return cardAID;
    }

    public void setCardAID(String cardAID) {
        this.cardAID = cardAID;
    }

    public boolean isHaveCardInfo() {
        return isHaveCardInfo;
    }

    public void setIsHaveCardInfo(boolean isHaveCardInfo) {
        this.isHaveCardInfo = isHaveCardInfo;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
