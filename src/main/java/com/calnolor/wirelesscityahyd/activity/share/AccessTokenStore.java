/*
 * Stores a single Weibo token string in private preferences. save writes it and load wraps it in
 * an Oauth2AccessToken.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token that a sign-in gave, for the next share.
 */
public class AccessTokenStore {

    private static final String PREFS = "weibo_share";
    private static final String KEY_TOKEN = "access_token";

    public static Oauth2AccessToken load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        // When nothing has been saved, the token string is empty.
        token.setToken(prefs.getString(KEY_TOKEN, ""));
        return token;
    }

    public static void save(Context context, String token) {
        // apply() writes to disk in the background; the in-memory preferences, which load reads,
        // see the value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }
}
