/*
 * Loads key-value settings from the ksdk.properties asset once, when INSTANCE is built with the
 * application context, and serves them as strings, booleans and numbers. A missing or unreadable
 * asset is only logged and leaves the map empty; getString then returns an empty string and the
 * numeric getters pass that empty text, with the caller's default, to AppUtils2. Every typed
 * getter goes through getString and converts its text.
 */
package com.iflytek.kmusic.sdk.module;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.IoUtils;
import com.iflytek.utils.LogUtils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public enum PropertiesConfig {
    INSTANCE((Context) AppUtils2.getApplication());
    
    private final Map<String, Object> properties;

    private PropertiesConfig(Context context) {
        this.properties = new HashMap(10);
        try {
            loadProperties(context.getAssets().open("ksdk.properties"));
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        // The result of SdkViewHelper.isEnabled() is not used here.
        SdkViewHelper.isEnabled();
    }

    /**
     * Copies every entry into the map, converting the key with String.valueOf and keeping the
     * value as loaded. The finally block closes the stream whether loading succeeds or fails.
     */
    private void loadProperties(InputStream in) {
        try {
            Properties properties = new Properties();
            properties.load(in);
            if (!properties.isEmpty()) {
                for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                    this.properties.put(String.valueOf(entry.getKey()), entry.getValue());
                }
            }
            properties.clear();
        } catch (IOException e) {
            LogUtils.error(e.getMessage());
        } finally {
            IoUtils.closeQuietly((Closeable) in);
        }
    }

    /**
     * Boolean.valueOf gives true only for the text true, in any letter case. A missing key gives
     * an empty string and therefore false.
     */
    public final boolean getBoolean(String key) {
        return Boolean.valueOf(getString(key)).booleanValue();
    }

    public final double getDouble(String key, double def) {
        return AppUtils2.toDouble(getString(key), def);
    }

    public final float getFloat(String key, float def) {
        return AppUtils2.toFloat(getString(key), def);
    }

    /**
     * The looked-up string is passed to AppUtils2.toInt together with def; for a missing key that
     * string is empty.
     */
    public final int getInt(String key, int def) {
        return AppUtils2.toInt(getString(key), def);
    }

    public final String getString(String key) {
        // A null or empty key and a key that is absent both return an empty string, never null.
        return (TextUtils.isEmpty(key) || !this.properties.containsKey(key)) ? "" : String.valueOf(this.properties.get(key));
    }
}
