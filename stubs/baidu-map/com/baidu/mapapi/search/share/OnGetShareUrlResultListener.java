// Stand-in for the Baidu map SDK (com.baidu.mapapi): who hears the link made for a share.
package com.baidu.mapapi.search.share;

public interface OnGetShareUrlResultListener {

    void onGetPoiDetailShareUrlResult(ShareUrlResult result);

    void onGetLocationShareUrlResult(ShareUrlResult result);

    void onGetRouteShareUrlResult(ShareUrlResult result);
}
