// Stand-in for the Weex SDK (com.taobao.weex): a native module that pages call, bound to its page.
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
