/*
 * Callback for page loads from UserSearchList.loadPage: the response body is cast to a user list
 * and handed to onDataLoaded, with resultCode and the exception left unread.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

/**
 * 刷新后的用户搜索结果处理
 */
final class UserSearchRefreshListener implements IChangAPI.Callback2 {

    private final UserSearchList fragment;

    private UserSearchRefreshListener(UserSearchList fragment) {
        this.fragment = fragment;
    }

    static IChangAPI.Callback2 create(UserSearchList fragment) {
        return new UserSearchRefreshListener(fragment);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int resultCode, Exception e) {
        List<User> users = (List<User>) response.body;
        fragment.onDataLoaded(users);
    }
}
