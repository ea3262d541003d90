package com.calnolor.wirelesscityahyd.yxpush.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnolor.wirelesscityahyd.MyApplication;

/**
 * The push account: the logged-in user, whose name and login key the login keeps in the
 * "HshConfigData" preferences.
 */
public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
    }

    /** The user's name, "" when nobody is logged in. */
    public String getUsername() {
        return prefs().getString("username", "");
    }

    public String getPassword() {
        return prefs().getString("ukey", "");
    }
}
