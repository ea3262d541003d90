// Stand-in for the Weex SDK's WXSDKEngine: keeps the navigation bar setter that pages would call.
package com.taobao.weex;

import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;

public class WXSDKEngine {

    private static IActivityNavBarSetter activityNavBarSetter;

    public static void setActivityNavBarSetter(IActivityNavBarSetter setter) {
        activityNavBarSetter = setter;
    }
}
