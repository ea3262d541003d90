/*
 * Callback for load-more song searches: it casts the response body to a song list and passes it to
 * SongSearchFragment.onDataLoaded, reading neither resultCode nor the exception.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

/**
 * 开始搜索音乐后的处理
 */
final class SongSearchListener implements IChangAPI.Callback2 {

    private final SongSearchFragment fragment;

    private SongSearchListener(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    static IChangAPI.Callback2 create(SongSearchFragment fragment) {
        return new SongSearchListener(fragment);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int resultCode, Exception e) {
        // A null body is passed on to onDataLoaded as null.
        List<Song> songs = (List<Song>) response.body;
        fragment.onDataLoaded(songs);
    }
}
