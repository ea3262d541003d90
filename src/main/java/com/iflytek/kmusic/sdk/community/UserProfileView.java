/*
 * Declares the profile screen calls used by the user presenter's callbacks: the user or a load
 * error, works results and poster updates.
 */
package com.iflytek.kmusic.sdk.community;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.kmusic.sdk.entity.Works;

import java.util.List;

public interface UserProfileView {
    public interface UserProfileListener {
        void showUser(User user);
        void showUserLoadError();
        void showWork(Works works);
        void showWorks(List<Works> works);
        void onPosterUpdated();
    }
}
