/*
 * Holds the logged-in user for the whole process and mirrors it to PreferenceStore under the
 * user_info key. The saved user is reloaded on first use, and a null user means logged out. login
 * and logout replace the user, and each change posts the action.USER_INFO_UPDATE event and
 * schedules saving or removing the stored copy. Code that edits the user in place must call
 * notifyChanged itself.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.module.EventDispatcher;
import com.iflytek.module.PreferenceStore;
import com.iflytek.module.TaskScheduler;

/**
 * 用户自身登录态维护
 */
public enum UserSession {

    INSTANCE;

    /*
     *  用户自身信息
     */
    User user;

    UserSession() {
        this.user = null;
        final User foundUser = PreferenceStore.INSTANCE.getObject("user_info", User.class);
        if (foundUser != null) {
            this.user = foundUser;
        }
    }

    private void updateUser(final User user) {
        this.user = user;
        notifyChanged();
    }

    public final User getUser() {
        return this.user;
    }

    public final int getUserId() {
        // 0 stands for no logged-in user.
        return this.user == null ? 0 : this.user.uid;
    }

    public final String getUserToken() {
        return this.user == null ? null : this.user.token;
    }

    public final boolean isLogin() {
        return this.user != null;
    }

    public final void login(final User user) {
        // Passing null is treated as a logout.
        if (user == null) {
            logout();
        } else {
            updateUser(user);
        }
    }

    public final void logout() {
        updateUser(null);
    }

    public final void notifyChanged() {
        EventDispatcher.INSTANCE.postEmpty("action.USER_INFO_UPDATE");
        // The write is handed to TaskScheduler, so listeners may see the event before persistence
        // finishes; the task stores whichever user is current when it runs.
        TaskScheduler.INSTANCE.once(() -> {
            if (this.user == null) {
                PreferenceStore.INSTANCE.remove("user_info");
            } else {
                PreferenceStore.INSTANCE.setObject("user_info", this.user);
            }
        });
    }
}
