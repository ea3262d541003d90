/*
 * Holds one account's login fields as strings and prints them all in toString; every setter only
 * assigns except setLasttime, which normalizes its input.
 */
package com.calnolor.wirelesscityahyd.yxpush.account;

import android.text.TextUtils;

public class AccountDataStruct {
    public String lastLoginTime;
    String username = null;
    String password = null;
    String lasttime;
    String isAutoLogin;

    public AccountDataStruct() {

    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public void setIsAutoLogin(String isAutoLogin) {
        this.isAutoLogin = isAutoLogin;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLasttime(String lasttime) {
        // TextUtils.isEmpty is true for both null and "", so either is stored as "0"; lasttime
        // stays null only until this setter is first called.
        this.lasttime = TextUtils.isEmpty(lasttime) ? "0" : lasttime;
    }

    @Override
    public String toString() {
        return "AccountDataStruct [username=" + username + ", password="
                + password + ", lasttime=" + lasttime + ", isautologin="
                + this.isAutoLogin + ", lastLoginTime=" + lastLoginTime + "]";
    }

}
