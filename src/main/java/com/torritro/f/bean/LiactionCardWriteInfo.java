/*
 * Holds the details of a recharge write to a card: whether it succeeded, the phone number and
 * amount, the card data, an identification code and the time. It nests a LiactionCardInfo, and
 * that object's own toString is used when this one is printed. Like its nested card type, it is
 * not Serializable.
 */
package com.torritro.f.bean;

import java.util.Date;

public class LiactionCardWriteInfo {

    /**
     * False until setIsHasWriteOk(true) is called.
     */
    private boolean isHasWriteOk;
    private String phoneNum;//充值号码
    /**
     * Whole number, 0 by default.
     */
    private int rechargeAmount;//充值金额
    private LiactionCardInfo liactionCardInfo;
    private String identificationCode;//识别码
    /**
     * Null until set. The getter and setter share the same mutable Date object, so changes made to
     * it later show here too.
     */
    private Date rechargeTime;

    @Override
    public String toString() {
        // A null card or time prints as null; otherwise the card text appears inline, e.g.
        // liactionCardInfo=LiactionCardInfo{...}.
        return "LiactionCardWriteInfo{" +
                "isHasWriteOk=" + isHasWriteOk +
                ", phoneNum='" + phoneNum + '\'' +
                ", rechargeAmount=" + rechargeAmount +
                ", liactionCardInfo=" + liactionCardInfo +
                ", identificationCode='" + identificationCode + '\'' +
                ", rechargeTime=" + rechargeTime +
                '}';
    }

    public Date getRechargeTime() {
        return rechargeTime;
    }

    public void setRechargeTime(Date rechargeTime) {
        this.rechargeTime = rechargeTime;
    }

    public boolean isHasWriteOk() {
        return isHasWriteOk;
    }

    public void setIsHasWriteOk(boolean hasWriteOk) {
        isHasWriteOk = hasWriteOk;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getRechargeAmount() {
        return rechargeAmount;
    }

    public void setRechargeAmount(int rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public LiactionCardInfo getLiactionCardInfo() {
        return liactionCardInfo;
    }

    public void setLiactionCardInfo(LiactionCardInfo liactionCardInfo) {
        this.liactionCardInfo = liactionCardInfo;
    }

    public String getIdentificationCode() {
        return identificationCode;
    }

    public void setIdentificationCode(String identificationCode) {
        this.identificationCode = identificationCode;
    }
}
