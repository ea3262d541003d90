/*
 * Holds one user search request so UserSearchList can replay it: run calls search with the stored
 * keyword, which is how search defers itself through runWhenViewReady.
 */
package com.iflytek.kmusic.sdk.search;

/**
 * 搜索用户的任务
 */
final class UserSearchTask implements Runnable {

    private final UserSearchList fragment;
    private final String keyword;

    private UserSearchTask(UserSearchList fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    static Runnable create(UserSearchList fragment, String keyword) {
        return new UserSearchTask(fragment, keyword);
    }

    @Override
    public void run() {
        fragment.search(keyword);
    }
}
