// Stand-in for the Weex SDK's WXEnvironment: the application, taken from the first page instance.
package com.taobao.weex;

import android.app.Application;

public class WXEnvironment {

    static Application sApplication;

    /**
     * Null until the first page instance with an Application context is made, unlike Weex, whose
     * engine setup fills it in.
     */
    public static Application getApplication() {
        return sApplication;
    }
}
