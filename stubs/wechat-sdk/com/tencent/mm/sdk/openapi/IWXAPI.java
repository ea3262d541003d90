// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, not served by any registry; Maven Central
// has only the renamed com.tencent.mm.opensdk): the share API that the app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Whether the WeChat client is installed on this device. */
    boolean isWXAppInstalled();

    /** Hands the request to the WeChat client; false when it can't be handed on. */
    boolean sendReq(BaseReq req);
}
