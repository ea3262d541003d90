/*
 * Serializable envelope for the initialization response: a return code and message as strings,
 * plus the nested CMInitBean carrying the data.
 */
package com.melvera.cmallmedialib.beans;

import java.io.Serializable;

public class CMInitInfo implements Serializable {

    private String returnCode;
    private String returnMessage;
    /**
     * Null until setBean is called. toString prints it through CMInitBean.toString, so only that
     * method's five fields appear.
     */
    private CMInitBean bean;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public void setReturnMessage(String returnMessage) {
        this.returnMessage = returnMessage;
    }

    public CMInitBean getBean() {
        return bean;
    }

    public void setBean(CMInitBean bean) {
        this.bean = bean;
    }

    @Override
    public String toString() {
        return "CMInitInfo{" +
                "returnCode=" + returnCode +
                ", returnMessage='" + returnMessage + '\'' +
                ", bean=" + bean +
                '}';
    }
}
