// Stand-in for the Baidu map SDK's share-link service: Baidu's short links are not rebuilt. A place is
// shared as a standard geo: URI (RFC 5870, with Android's q= label), given to the listener on the main
// thread, so a listener set just after the request still hears it.
package com.baidu.mapapi.search.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ShareUrlSearch {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnGetShareUrlResultListener listener;

    public static ShareUrlSearch newInstance() {
        return new ShareUrlSearch();
    }

    public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
        this.listener = listener;
    }

    public boolean requestLocationShareUrl(LocationShareURLOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        String point = option.location.latitude + "," + option.location.longitude;
        final ShareUrlResult result = new ShareUrlResult();
        result.url = "geo:" + point + "?q=" + Uri.encode(point + (option.name == null ? "" : "(" + option.name + ")"));
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetLocationShareUrlResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
