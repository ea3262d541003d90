// Stand-in for the old WeChat open SDK (com.tencent.mm.sdk): the request that shares a message.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        /** Share to one chat (the callers also write it as 0). */
        public static final int WXSceneSession = 0;
        /** Share to Moments (the callers also write it as 1). */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }
}
