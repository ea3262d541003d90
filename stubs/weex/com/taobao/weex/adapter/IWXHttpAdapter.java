// Stand-in for the Weex SDK (com.taobao.weex): what sends a page's HTTP requests.
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

public interface IWXHttpAdapter {

    interface OnHttpListener {
        void onHttpFinish(WXResponse response);
    }

    void sendRequest(WXRequest request, OnHttpListener listener);
}
