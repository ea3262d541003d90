/*
 * Response handler for later singer result pages, started from loadMorePage. It passes the
 * response body to onDataLoaded and does not read the status code or the exception.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

final class SingerPageCallback implements IChangAPI.Callback2 {

    private final SingerResultFragment fragment;

    private SingerPageCallback(SingerResultFragment fragment) {
        this.fragment = fragment;
    }

    public static IChangAPI.Callback2 create(SingerResultFragment fragment) {
        return new SingerPageCallback(fragment);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int statusCode, Exception ex) {
        fragment.onDataLoaded((List) response.body);
    }
}
