/*
 * Callback for load-more user searches: the response body is cast to a user list and passed to
 * UserSearchList.onDataLoaded, while resultCode and the exception are not read.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

import java.util.List;

/**
 * 开始搜索用户后的处理
 */
final class UserSearchListener implements IChangAPI.Callback2 {

    private final UserSearchList fragment;

    private UserSearchListener(UserSearchList fragment) {
        this.fragment = fragment;
    }

    static IChangAPI.Callback2 create(UserSearchList fragment) {
        return new UserSearchListener(fragment);
    }

    @Override
    public void onResult(IChangAPI.Response2 response, int resultCode, Exception e) {
        List<User> users = (List<User>) response.body;
        fragment.onDataLoaded(users);
    }
}
