/*
 * Holds a verify code string alongside the inherited validity flag and error text.
 */
package com.torritro.f.bean;

public class ICTVerifyCodeInfoBean extends ICTBaseBean {
    private String verifyCode;//校验码

    @Override
    public String toString() {
        // Nests the base text inside the braces, e.g. {verifyCode='x',isHaveValidInfo=true,
        // errorInfo='null'} followed by a space.
        return "{" +
                "verifyCode=\'" + verifyCode + '\'' +
                "," + super.toString() +
                "} ";
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public ICTVerifyCodeInfoBean() {
    }

    public ICTVerifyCodeInfoBean(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
