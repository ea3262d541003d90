package com.calnolor.wirelesscityahyd.yxpush.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnolor.wirelesscityahyd.MyApplication;

/**
 * The push account: the name and password that the portal gives the device and that MainActivity
 * keeps in the "HshConfigData" preferences and logs in to the push server with.
 */
public class AccountStore {
    private static final AccountStore INSTANCE = new AccountStore();

    public static AccountStore getInstance() {
        return INSTANCE;
    }

    /**
     * The preferences are looked up on every call, so values MainActivity writes later are seen
     * here.
     */
    private SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
    }

    /** The push account's name, "" before the portal has given one. */
    public String getUsername() {
        return prefs().getString("yxpushName", "");
    }

    /**
     * This is "" until the portal has given the account, like the name.
     */
    public String getPassword() {
        return prefs().getString("yxpushWord", "");
    }
}
