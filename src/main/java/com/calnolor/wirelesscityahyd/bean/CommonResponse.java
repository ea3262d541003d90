/*
 * Carries only a return code and a message, both strings and null until set, for replies that
 * bring no data.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * A server answer with no data.
 */
public class CommonResponse implements Serializable {
    private String retcode;
    private String retmsg;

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
}
