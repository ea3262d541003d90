/*
 * Lazily created singleton that loads key/value properties from the raw config resource and opens
 * the private SharedPreferences file. getAttrValue reads only from the properties; the preferences
 * are opened but not read here.
 */
package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calnolor.wirelesscityahyd.R;

import java.io.IOException;
import java.util.Properties;

/**
 * 读取配置文件util
 *
 */
public class ConfigUtils {
    private static final String SHARED_PRE_FILE = "wirelesscity_prefs";
    private Properties props;
    private SharedPreferences prefs;
    private static ConfigUtils instance;
    private ConfigUtils(Context context) throws IOException {
        this.props = new Properties();
        props.load(context.getResources().openRawResource(R.raw.config));

        prefs = context.getSharedPreferences(SHARED_PRE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * 初始化ConfigUtils
     */
    public static ConfigUtils getInstance(Context context)throws IOException {
        if (instance == null){
            // Using the application context keeps the cached instance from holding the caller's
            // context.
            instance = new ConfigUtils(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取配置文件内容
     */
    public String getAttrValue(String attrName) {
        // props.get returns null for a missing key, and that null is passed to
        // SimpleUtils.objectToString as is.
        Object attrValue = props.get(attrName);
        return SimpleUtils.objectToString(attrValue);
    }
}
