/*
 * Serializable coupon record pairing ten string fields with four int counters, each written
 * through a setter that returns this for chaining. Amounts, limits and dates stay as unparsed
 * strings. toString prints every field in declaration order.
 */
package com.braravel.scancodepay.entity;

import java.io.Serializable;

public class CouponEntity implements Serializable{
    private String merId;
    private String merShortName;
    private String cId;
    private String cName;
    /**
     * The amount, the limit and the three dates are kept as text; nothing in this class parses
     * them or checks their format.
     */
    private String cAmount;
    private String cLimit;
    private String startDate;
    private String endDate;
    private String issDate;
    private String orderId;
    /**
     * The counters default to 0 when unset. Each setter writes only its own field, so usedNum plus
     * restNum need not equal num.
     */
    private int usedNum;
    private int restNum;
    private int num;
    private int sendNum;

    public String getMerId() {
        return merId;
    }

    /**
     * Like every setter in this class, returns this so calls can chain, for example new
     * CouponEntity().setMerId(m).setNum(3).
     */
    public CouponEntity setMerId(String merId) {
        this.merId = merId;
        return this;
    }

    public String getMerShortName() {
        return merShortName;
    }

    public CouponEntity setMerShortName(String merShortName) {
        this.merShortName = merShortName;
        return this;
    }

    public String getcId() {
        return cId;
    }

    public CouponEntity setcId(String cId) {
        this.cId = cId;
        return this;
    }

    public String getcName() {
        return cName;
    }

    public CouponEntity setcName(String cName) {
        this.cName = cName;
        return this;
    }

    public String getcAmount() {
        return cAmount;
    }

    public CouponEntity setcAmount(String cAmount) {
        this.cAmount = cAmount;
        return this;
    }

    public String getcLimit() {
        return cLimit;
    }

    public CouponEntity setcLimit(String cLimit) {
        this.cLimit = cLimit;
        return this;
    }

    public String getStartDate() {
        return startDate;
    }

    public CouponEntity setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate;
    }

    public CouponEntity setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public String getIssDate() {
        return issDate;
    }

    public CouponEntity setIssDate(String issDate) {
        this.issDate = issDate;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public CouponEntity setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public CouponEntity setUsedNum(int usedNum) {
        this.usedNum = usedNum;
        return this;
    }

    public int getRestNum() {
        return restNum;
    }

    public CouponEntity setRestNum(int restNum) {
        this.restNum = restNum;
        return this;
    }

    public int getNum() {
        return num;
    }

    public CouponEntity setNum(int num) {
        this.num = num;
        return this;
    }

    public int getSendNum() {
        return sendNum;
    }

    public CouponEntity setSendNum(int sendNum) {
        this.sendNum = sendNum;
        return this;
    }

    @Override
    public String toString() {
        // A null string field is appended as the text null. So an entity with only merId M1 set
        // prints CouponEntity{merId='M1', merShortName='null', ..., usedNum=0, restNum=0, num=0,
        // sendNum=0}.
        final StringBuilder sb = new StringBuilder("CouponEntity{");
        sb.append("merId='").append(merId).append('\'');
        sb.append(", merShortName='").append(merShortName).append('\'');
        sb.append(", cId='").append(cId).append('\'');
        sb.append(", cName='").append(cName).append('\'');
        sb.append(", cAmount='").append(cAmount).append('\'');
        sb.append(", cLimit='").append(cLimit).append('\'');
        sb.append(", startDate='").append(startDate).append('\'');
        sb.append(", endDate='").append(endDate).append('\'');
        sb.append(", issDate='").append(issDate).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        // Int counters are appended without the single quotes that wrap the string fields above.
        sb.append(", usedNum=").append(usedNum);
        sb.append(", restNum=").append(restNum);
        sb.append(", num=").append(num);
        sb.append(", sendNum=").append(sendNum);
        sb.append('}');
        return sb.toString();
    }
}
