/*
 * Gives web pages string storage through two actions. putString takes a JSON array of file name,
 * key and value; getString takes file name and key and returns the stored string or an empty
 * string. initSharedPreferences opens the named preferences file and its editor and keeps them
 * until a different name arrives. Once an ExternalSharedPreferences is registered through the
 * static setter, reads and writes in every instance go to it instead, and the file name plays no
 * part in those lookups.
 */
package com.iflytek.mmp.components.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;

public class SharedPreferencesComponents extends BaseComponents {
    public SharedPreferences sharedPreferences;
    public Editor editor;
    private String currentSpName;
    /**
     * Static, so one registration applies to every instance of this class.
     */
    private static ExternalSharedPreferences externalSharedPreferences;

    /**
     * Storage used instead of the app's own SharedPreferences when set.
     */
    public interface ExternalSharedPreferences {
        String getString(String key, String defaultValue);

        void putString(String key, String value);
    }

    public static void setExternalSharedPreferences(
            ExternalSharedPreferences externalSharedPreferences) {
        SharedPreferencesComponents.externalSharedPreferences = externalSharedPreferences;
    }

    @Override
    public ComponentsResult exec(String aciton, String args) {
        ComponentsResult componentsResult;
        if (aciton.equals("putString")) {
            try {
                // The file is opened before the key is touched because putString and getString use
                // the fields it sets; a missing array element throws JSONException and is reported
                // as JSON error.
                initSharedPreferences(new JSONArray(args).getString(0),
                        Context.MODE_PRIVATE);
                putString(new JSONArray(args).getString(1),
                        new JSONArray(args).getString(2));
                componentsResult = new ComponentsResult();
            } catch (JSONException e) {
                LogUtil.e("Exception Info : ", e.getMessage(), e);
                componentsResult = new ComponentsResult("JSON error", "");
            }
        } else if (aciton.equals("getString")) {
            try {
                initSharedPreferences(new JSONArray(args).getString(0),
                        Context.MODE_PRIVATE);
                // An absent key comes back as the empty default, so the page cannot tell a missing
                // key from an empty value.
                String jso = getString(new JSONArray(args).getString(1), "");
                componentsResult = new ComponentsResult("OK", jso);
            } catch (JSONException e) {
                LogUtil.e("Exception Info : ", e.getMessage(), e);
                componentsResult = new ComponentsResult("JSON error", "");
            }
        } else {
            // Unknown actions get an error code instead of the default OK that the other
            // components return.
            componentsResult = new ComponentsResult("Invalid action", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
        }
        return componentsResult;
    }

    public void initSharedPreferences(String spName, int mode) {
        // Reopens only when nothing is open yet or the name changed; for example, calls with "a"
        // then "a" open the file once, while "a" then "b" replaces both fields.
        if (sharedPreferences == null || editor == null
                || !TextUtils.equals(spName, currentSpName)) {
            currentSpName = spName;
            sharedPreferences = context.getSharedPreferences(spName, mode);
            editor = sharedPreferences.edit();
        }
    }

    public void putString(String key, String value) {
        if (externalSharedPreferences != null) {
            externalSharedPreferences.putString(key, value);
        } else {
            editor.putString(key, value);
            // commit writes synchronously before putString returns, so a following getString sees
            // the value.
            editor.commit();
        }
    }

    public String getString(String key, String defaultValue) {
        // Without an external store this needs initSharedPreferences to have run, since
        // sharedPreferences is null until then.
        return externalSharedPreferences != null ? externalSharedPreferences
                .getString(key, defaultValue) : sharedPreferences.getString(
                key, defaultValue);
    }
}
