/*
 * Holds one gold-bean bill line as five strings with getters and setters only: amount, bean type,
 * description, creation time and symbol.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * One record of the gold beans bill.
 */
public class GoldBillInfo implements Serializable {
    /**
     * amount is a string, so sums need parsing first, and an unset amount is null, not zero.
     */
    private String amount;
    private String beanType;
    private String billDesc;
    private String createTime;
    private String symbol;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBeanType() {
        return beanType;
    }

    public void setBeanType(String beanType) {
        this.beanType = beanType;
    }

    public String getBillDesc() {
        return billDesc;
    }

    public void setBillDesc(String billDesc) {
        this.billDesc = billDesc;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
