/*
 * Wraps the server reply for invited numbers: a return code, a message and a list of InviteState
 * entries, each set through its setter.
 */
package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

/**
 * The server's answer to the invited numbers.
 */
public class InviteNoResponse implements Serializable {
    private String retcode;
    private String retmsg;
    /**
     * This is null until it is set, so a caller must check it before looping.
     */
    private java.util.List<InviteState> retdata;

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

    public java.util.List<InviteState> getRetdata() {
        return retdata;
    }

    public void setRetdata(java.util.List<InviteState> retdata) {
        this.retdata = retdata;
    }
}
