/*
 * Handles the startActiviy action by reading a two-element JSON array. Element 0 becomes the
 * intent action and element 1 the extra_ime string extra, and the activity is started with the
 * stored context.
 */
package com.iflytek.mmp.components;

import android.content.Intent;
import android.util.Log;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.LogUtil;

import org.json.JSONArray;

public class IMEComponents extends BaseComponents {

    private final static String TAG = "IMEComponents";

    @Override
    public ComponentsResult exec(String aciton, String args) {

        Log.d(TAG, "exec start, aciton is " + aciton + " ,args is " + args);

        if ("startActiviy".equals(aciton)) {
            try {
                String intentUrl = new JSONArray(args).getString(0);
                String extraIme = new JSONArray(args).getString(1);

                Intent intent = new Intent(intentUrl);
                intent.putExtra("extra_ime", extraIme);
                context.startActivity(intent);

            } catch (Exception e) {
                LogUtil.w(TAG, "startActiviy error", e);
                // Any exception, from parsing the arguments or from startActivity, becomes an
                // Error result; other actions and a successful start return the default OK.
                return new ComponentsResult("Error", "");
            }

        }

        return new ComponentsResult();
    }

}
