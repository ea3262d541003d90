/*
 * Wraps a month-bill reply: return code and message strings and a single MonthBillInfo, each null
 * until set.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * The server's answer to a month's bill.
 */
public class MonthBillResponse implements Serializable {
    private String retcode;
    private String retmsg;
    /**
     * One object per reply, unlike the lists carried by the bill and payee replies.
     */
    private MonthBillInfo retdata;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public String getRetmsg() {
        return retmsg;
    }

    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public MonthBillInfo getRetdata() {
        return retdata;
    }

    public void setRetdata(MonthBillInfo retdata) {
        this.retdata = retdata;
    }
}
