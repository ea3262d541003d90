/*
 * Wraps a sign-in response as a return code, a message and a QiandaoBean payload. retdata stays
 * null until set, so check it before reading the list inside.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

/**
 * 签到
 */
public class QiandaoList implements Serializable {
    private String retcode;
    private QiandaoBean retdata;
    private String retmsg;
    
    public String getRetcode() {
        return retcode;
    }
    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }
    public QiandaoBean getRetdata() {
        return retdata;
    }
    public void setRetdata(QiandaoBean retdata) {
        this.retdata = retdata;
    }
    public String getRetmsg() {
        return retmsg;
    }
    public void setRetmsg(String retmsg) {
        this.retmsg = retmsg;
    }

    
}
