/*
 * Wraps a red-envelope reply as a return code, a message and a list of HongbaoList items, each set
 * and read through plain accessors.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * The server's answer to the data-flow red envelopes.
 */
public class LiuliangHongbaoResult implements Serializable {
    private String retcode;
    private String retmsg;
    /**
     * setRetdata stores the list it is given, and the field stays null until it is set.
     */
    private java.util.List<HongbaoList> retdata;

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

    public java.util.List<HongbaoList> getRetdata() {
        return retdata;
    }

    public void setRetdata(java.util.List<HongbaoList> retdata) {
        this.retdata = retdata;
    }
}
