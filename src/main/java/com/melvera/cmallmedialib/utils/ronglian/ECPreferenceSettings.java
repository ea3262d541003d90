/*
 * Lists the VoIP preference entries, each pairing the key it is stored under with its default
 * value (an empty string for all three).
 */
package com.melvera.cmallmedialib.utils.ronglian;

/** The VoIP preferences: each key and its default. */
public enum ECPreferenceSettings {
    SETTINGS_REGIST_AUTO("com.melvera.voip_regist_auto", ""),
    SETTINGS_APPKEY("com.melvera.voip_appkey", ""),
    SETTINGS_TOKEN("com.melvera.voip_token", "");

    private final String id;
    /**
     * Declared as Object so a default of any stored kind fits; callers must cast it to the type
     * they saved.
     */
    private final Object defaultValue;

    ECPreferenceSettings(String id, Object defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public String getId() {
        return id;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }
}
