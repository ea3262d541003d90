/*
 * Callback for page loads from SongSearchFragment.loadPage: the response body is cast to a song
 * list and given to onDataLoaded, and resultCode and the exception are not read.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.Song;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

/**
 * 刷新后的搜索结果处理
 */
final class SongSearchRefreshListener implements IChangAPI.Callback2 {

    private final SongSearchFragment fragment;

    private SongSearchRefreshListener(SongSearchFragment fragment) {
        this.fragment = fragment;
    }

    static IChangAPI.Callback2 create(SongSearchFragment fragment) {
        return new SongSearchRefreshListener(fragment);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int resultCode, Exception e) {
        // A null body reaches onDataLoaded as null.
        List<Song> songs = (List<Song>) response.body;
        fragment.onDataLoaded(songs);
    }
}
