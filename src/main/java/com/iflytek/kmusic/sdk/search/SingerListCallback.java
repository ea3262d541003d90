/*
 * Response handler for the first page of a singer search, started from loadPage. It passes the
 * response body, cast to a List, to onDataLoaded on the fragment.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

final class SingerListCallback implements IChangAPI.Callback2 {

    private final SingerResultFragment fragment;

    private SingerListCallback(SingerResultFragment fragment) {
        this.fragment = fragment;
    }

    public static IChangAPI.Callback2 create(SingerResultFragment fragment) {
        return new SingerListCallback(fragment);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int statusCode, Exception ex) {
        fragment.onDataLoaded((List) response.body);
    }
}
