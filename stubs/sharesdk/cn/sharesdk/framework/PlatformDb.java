/*
 * Stand-in for ShareSDK (social sharing and sign-in, which no registry serves): the saved
 * authorisation of a platform's account.
 */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {
    /**
     * Values are kept only in this map, so a saved authorisation is lost when the process ends,
     * unlike ShareSDK, which keeps it in the app's preferences.
     */
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public String get(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public void putToken(String token) {
        values.put("token", token);
    }

    public String getToken() {
        return get("token");
    }

    public void putTokenSecret(String secret) {
        values.put("secret", secret);
    }

    public String getTokenSecret() {
        return get("secret");
    }

    public void putUserId(String userId) {
        values.put("userId", userId);
    }

    public String getUserId() {
        return get("userId");
    }

    public String getUserName() {
        return get("userName");
    }

    public String getUserIcon() {
        return get("userIcon");
    }

    /** Seconds the token stays valid, from when it was saved. */
    public void putExpiresIn(long expiresIn) {
        values.put("expiresIn", expiresIn);
        values.put("expiresTime", System.currentTimeMillis() + expiresIn * 1000);
    }

    public long getExpiresIn() {
        Object value = values.get("expiresIn");
        return value == null ? 0 : (Long) value;
    }

    public long getExpiresTime() {
        Object value = values.get("expiresTime");
        return value == null ? 0 : (Long) value;
    }

    public void removeAccount() {
        values.clear();
    }
}
