/*
 * Loads Weex image URLs into ImageViews with Glide on the UI thread, posted through the Weex SDK,
 * after completing protocol-relative addresses with "http:".
 */
package com.calnolor.wirelesscityahyd.weex.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageLoader implements IWXImgLoaderAdapter {


    public WeexImageLoader() {
    }

    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, WXImageStrategy strategy) {

        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // A view without layout params is left untouched, and an empty URL clears any
                // previous bitmap.
                if (view != null && view.getLayoutParams() != null) {
                    if (TextUtils.isEmpty(url)) {
                        view.setImageBitmap(null);
                    } else {
                        String newUrl = url;
                        // 补全协议相对地址的协议头
                        if (url.startsWith("//")) {
                            newUrl = "http:" + url;
                        }
                        // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are non-positive, so views sized
                        // that way, or with zero size, get no image load at all.
                        if (view.getLayoutParams().width <= 0
                                || view.getLayoutParams().height <= 0) {
                            return;
                        }
                        // Glide is bound to the application, not the view's activity, so the
                        // request does not follow that activity's lifecycle.
                        Glide.with(WXEnvironment.getApplication()).load(newUrl).into(view);
                    }
                }

            }
        }, 0);
    }
}
