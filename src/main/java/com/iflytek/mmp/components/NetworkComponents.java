/*
 * Reports for the isNetworkConnected action whether the device has a network connection, using
 * IflyHelper with the context from BaseComponents.init; other actions get the default OK result.
 */
package com.iflytek.mmp.components;

import android.util.Log;

import com.iflytek.mmp.core.componentsManager.BaseComponents;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.util.LogUtil;
import com.iflytek.viafly.utils.IflyHelper;

public class NetworkComponents extends BaseComponents {

    private static final String TAG = "NetworkComponents";

    @Override
    public ComponentsResult exec(String aciton, String args) {

        Log.d(TAG, "exec start, aciton is " + aciton + " ,args is " + args);

        ComponentsResult componentsResult;

        if ("isNetworkConnected".equals(aciton)) {
            boolean bresult;

            try {
                bresult = IflyHelper.isConnectNetwork(context);
                // The boolean goes in unquoted, so a connected device yields
                // {code:"OK",message:true}.
                componentsResult = new ComponentsResult("OK", bresult);
            } catch (Exception e) {
                LogUtil.w(TAG, "isNetworkConnected error", e);
                // Any exception from the check is logged and returned as an Error result with an
                // empty message.
                componentsResult = new ComponentsResult("Error", "");
            }
        } else {
            componentsResult = new ComponentsResult();
        }

        return componentsResult;

    }

}
