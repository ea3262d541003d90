/*
 * Click listener for one relation row: it captures the User, the RelationItem and the ViewHelper2
 * at creation and, on a click, passes all three plus the clicked view to
 * MyRelationActivity.onRelationClick.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.view.ViewHelper2;

final class RelationClickListener implements View.OnClickListener {

    /**
     * These three fields are fixed per listener, so each row needs its own instance; a listener
     * reused on another row would still pass the first user.
     */
    private final User data;

    private final MyRelationActivity.RelationItem callback;

    private final ViewHelper2 helper;

    private RelationClickListener(User user, MyRelationActivity.RelationItem relationItem, ViewHelper2 viewHelper2) {
        this.data = user;
        this.callback = relationItem;
        this.helper = viewHelper2;
    }

    public static View.OnClickListener create(User user, MyRelationActivity.RelationItem relationItem, ViewHelper2 viewHelper2) {
        return new RelationClickListener(user, relationItem, viewHelper2);
    }

    @Override
    public final void onClick(View view) {
        MyRelationActivity.onRelationClick(data, callback, helper, view);
    }
}
