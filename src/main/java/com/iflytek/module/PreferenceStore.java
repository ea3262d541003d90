package com.iflytek.module;

import com.iflytek.utils.AppUtils2;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 配置文件读写管理类
 *
 */
public enum PreferenceStore {

    /**
     * The single instance is built when the enum class first loads, so the application context
     * from AppUtils must be available before any PreferenceStore access.
     */
    INSTANCE((Context) AppUtils2.getApplication());

    private SharedPreferences preferences;

    /**
     * 初始化配置文件
     *
     * @param context 上下文
     */
    private PreferenceStore(Context context) {
        // All values live in one private preferences file; every getter and setter reads and
        // writes this same store.
        this.preferences = context.getSharedPreferences("k_properties", Context.MODE_PRIVATE);
    }

    /**
     * 根据key获取对应的int值，
     * 如果不存在，则返回0
     *
     * @param key 键
     * @return 对应值
     */
    public final int getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * 根据key获取对应的int值，
     * 若不存在，则返回defaultValue
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应值
     */
    public final int getInt(String key, int defaultValue) {
        return this.preferences.getInt(key, defaultValue);
    }

    /**
     * 根据key获取对应的float值，
     * 如果不存在，则返回0
     *
     * @param key 键
     * @return 对应值
     */
    public final float getFloat(String key) {
        return getFloat(key, 0F);
    }

    /**
     * 根据key获取对应的float值，
     * 若不存在，则返回defaultValue
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应值
     */
    public final float getFloat(String key, float defaultValue) {
        return this.preferences.getFloat(key, defaultValue);
    }

    /**
     * 根据key获取对应的long值，
     * 如果不存在，则返回0L
     *
     * @param key 键
     * @return 对应值
     */
    public final long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * 根据key获取对应的long值，
     * 若不存在，则返回defaultValue
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应值
     */
    public final long getLong(String key, long defaultValue) {
        return this.preferences.getLong(key, defaultValue);
    }

    /**
     * 根据key获取对应的boolean值，
     * 如果不存在，则返回false
     *
     * @param key 键
     * @return 对应值
     */
    public final boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /**
     * 根据key获取对应的boolean值，
     * 若不存在，则返回defaultValue
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应值
     */
    public final boolean getBoolean(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    /**
     * 根据key获取对应的String值，
     * 如果不存在，则返回空字符串
     *
     * @param key 键
     * @return 对应值
     */
    public final String getString(String key) {
        return getString(key, "");
    }

    /**
     * 根据key获取对应的String值，
     * 若不存在，则返回defaultValue
     *
     * @param key 键
     * @param defaultValue 默认值
     * @return 对应值
     */
    public final String getString(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    /**
     * 根据key获取对应的类对象，若不存在或为空则返回null
     * @param key key值
     * @param cls 类类型
     * @param <T> class类型
     * @return 类型的实体对象
     */
    public final <T> T getObject(String key, Class<T> cls){
        // A null default separates a missing key from a stored empty string; both cases return
        // null below instead of parsing.
        String json = getString(key, null);
        if(json != null && !"".equals(json))
            return new Gson().fromJson(json, cls);
        else
            return null;
    }

    /**
     * 为对应key设置int值
     *
     * @param key 键
     * @param value 值
     * @return 当前PreferenceStore
     */
    public final PreferenceStore setInt(String key, int value) {
        // A null key is ignored and nothing is written, but the call still returns this store so
        // chained calls continue.
        if(key != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putInt(key, value);
            // apply() commits in memory at once and writes to disk asynchronously, so a later read
            // in this process sees the value even before it reaches disk.
            editor.apply();
        }
        return PreferenceStore.this;
    }

    /**
     * 为对应key设置float值
     *
     * @param key 键
     * @param value 值
     * @return 当前PreferenceStore
     */
    public final PreferenceStore setFloat(String key, float value) {
        if(key != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putFloat(key, value);
            editor.apply();
        }
        return PreferenceStore.this;
    }

    /**
     * 为对应key设置long值
     *
     * @param key 键
     * @param value 值
     * @return 当前PreferenceStore
     */
    public final PreferenceStore setLong(String key, long value) {
        if(key != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putLong(key, value);
            editor.apply();
        }
        return PreferenceStore.this;
    }

    /**
     * 为对应key设置boolean值
     *
     * @param key 键
     * @param value 值
     * @return 当前PreferenceStore
     */
    public final PreferenceStore setBoolean(String key, boolean value) {
        if(key != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
        return PreferenceStore.this;
    }

    /**
     * 为对应key设置String值
     *
     * @param key 键
     * @param value 值
     * @return 当前PreferenceStore
     */
    public final PreferenceStore setString(String key, String value) {
        if(key != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
        return PreferenceStore.this;
    }

    /**
     * 为对应key设置对象值，对象为null时移除该key
     *
     * @param key 键
     * @param object 值
     * @return 当前PreferenceStore
     */
    public final PreferenceStore setObject(String key, Object object){
        if(key != null) {
            if (object != null) {
                // Objects are stored as Gson JSON strings, so getObject must be given a class that
                // Gson can rebuild from that JSON.
                String json = new Gson().toJson(object);
                return setString(key, json);
            } else {
                // A null object removes the key, so a later getObject returns null for it rather
                // than a stale value.
                return remove(key);
            }
        }
        return PreferenceStore.this;
    }

    /**
     * 移除对应key值的配置属性
     *
     * @param key 键
     * @return 当前PreferenceStore
     */
    public final PreferenceStore remove(String key) {
        // Unlike the setters, no null check is made on the key here.
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.remove(key);
        editor.apply();
        return PreferenceStore.this;
    }

    /**
     * 将配置项清空
     *
     * @return 当前PreferenceStore
     */
    public final PreferenceStore clear(){
        SharedPreferences.Editor editor = this.preferences.edit();
        // Clears every key in the shared file, including those written by other callers of this
        // store.
        editor.clear();
        editor.apply();
        return PreferenceStore.this;
    }
}
