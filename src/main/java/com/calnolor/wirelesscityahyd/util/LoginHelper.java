package com.calnolor.wirelesscityahyd.util;

import android.content.Context;

/**
 * The logged-in user's account, as the login stores it in the "HshConfigData" preferences.
 */
public class LoginHelper {

    public static String getUserAccount(Context context) {
        // Gives "" when no account is stored.
        return context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).getString("username", "");
    }
}
