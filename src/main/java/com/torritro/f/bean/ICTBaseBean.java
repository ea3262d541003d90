/*
 * Serializable base state shared by the card result beans: a flag for whether valid data came
 * back, plus an error text.
 */
package com.torritro.f.bean;

import java.io.Serializable;

public class ICTBaseBean implements Serializable {
    protected boolean isHaveValidInfo;//是否获取到有效信息 true-有效信息，false-无效信息(没有数据)
    /**
     * Stays null until setErrorInfo is called, and toString then prints errorInfo='null'.
     */
    protected String errorInfo;

    public boolean isHaveValidInfo() {
        return isHaveValidInfo;
    }

    public void setIsHaveValidInfo(boolean haveValidInfo) {
        isHaveValidInfo = haveValidInfo;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "isHaveValidInfo=" + isHaveValidInfo +
                ", errorInfo=\'" + errorInfo + '\'';
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
