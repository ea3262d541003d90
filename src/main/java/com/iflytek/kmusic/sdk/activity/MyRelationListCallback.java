/*
 * Consumer that takes a loaded user list and passes it, together with the MyRelationActivity fixed
 * at creation, to MyRelationActivity.onRelationsLoaded.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;

import java.util.List;

final class MyRelationListCallback implements Consumer {

    private final MyRelationActivity target;

    private MyRelationListCallback(MyRelationActivity myRelationActivity) {
        this.target = myRelationActivity;
    }

    public static Consumer create(MyRelationActivity myRelationActivity) {
        return new MyRelationListCallback(myRelationActivity);
    }

    @Override
    public final void accept(Object users) {
        MyRelationActivity.onRelationsLoaded(target, (List) users);
    }
}
