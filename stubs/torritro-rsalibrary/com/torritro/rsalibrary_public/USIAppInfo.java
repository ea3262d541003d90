/*
 * Stand-in for the "rsalibrary_public" app launcher library (not served by any registry): what is
 * handed to the app that is started. Only the app flag, the package of that app, is read here.
 */
package com.torritro.rsalibrary_public;

public class USIAppInfo {
    private String appFlag;

    public void setUserName(String userName) {
    }

    public void setCity(String city) {
    }

    public void setImei(String imei) {
    }

    public void setInfo(String info) {
    }

    public void setAppFlag(String appFlag) {
        this.appFlag = appFlag;
    }

    public String getAppFlag() {
        return appFlag;
    }

    public void setAuthenticationInfo(String authenticationInfo) {
    }
}
