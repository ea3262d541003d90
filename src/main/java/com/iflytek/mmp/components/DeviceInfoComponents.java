/*
 * Answers the getDeviceInfo action with a JSON object holding the build product, model and
 * release, the default display's height and width, and the CPU core count. The count comes from a
 * CpuUtil created on first use and kept for later calls. Any other action gets the default OK
 * result, and a JSONException gives a "JSON error" result with an empty message.
 */
package com.iflytek.mmp.components;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.CpuUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoComponents extends BaseComponents {

    private static final String tag = DeviceInfoComponents.class.getSimpleName();
    private CpuUtil mCpuUtil;

    @Override
    public ComponentsResult exec(String aciton, String args) {

        Log.d(tag, "exec start, aciton is " + aciton + " ,args is " + args);

        ComponentsResult componentsResult;

        if ("getDeviceInfo".equals(aciton)) {

            JSONObject jsonObject = new JSONObject();
            try {

                jsonObject.put("product", Build.PRODUCT);
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("release", Build.VERSION.RELEASE);

                // Uses the context stored by BaseComponents.init, so init must have run first.
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                jsonObject.put("screenHeight", display.getHeight());
                jsonObject.put("screenWidth", display.getWidth());

                if (mCpuUtil == null) {
                    mCpuUtil = new CpuUtil();
                }
                
                jsonObject.put("cpuCount", mCpuUtil.getCoreCount());

                // The object goes into the message unserialized as a string, so the page receives
                // it as nested JSON rather than quoted text.
                componentsResult = new ComponentsResult("OK", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
                componentsResult = new ComponentsResult("JSON error", "");
            }
        } else {
            componentsResult = new ComponentsResult();
        }

        return componentsResult;
    }

}
