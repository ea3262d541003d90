// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk): who hears how a Weibo sign-in ended.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();
}
