// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): who takes the Weibo client's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
