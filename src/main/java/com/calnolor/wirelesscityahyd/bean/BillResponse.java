/*
 * Wraps a bill-list reply: a return code and a message as strings, plus the list of BillInfo
 * records, all filled by setters or a deserializer.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * The server's answer to the bill list.
 */
public class BillResponse implements Serializable {
    private String retcode;
    private String retmsg;
    /**
     * Null until set; the setter stores the list it is given, not a copy.
     */
    private java.util.List<BillInfo> retdata;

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

    public java.util.List<BillInfo> getRetdata() {
        return retdata;
    }

    public void setRetdata(java.util.List<BillInfo> retdata) {
        this.retdata = retdata;
    }
}
