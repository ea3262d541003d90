package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.Functions;

import java.util.List;

/**
 * Consumer that hands a loaded relation list to the captured activity.
 */
final class MyRelationListCallback implements Functions.Consumer {

    private final MyRelationActivity target;

    private MyRelationListCallback(MyRelationActivity myRelationActivity) {
        this.target = myRelationActivity;
    }

    public static Functions.Consumer create(MyRelationActivity myRelationActivity) {
        return new MyRelationListCallback(myRelationActivity);
    }

    @Override
    public final void accept(Object obj) {
        // The argument is cast to List; any other type throws ClassCastException here.
        MyRelationActivity.onRelationsLoaded(target, (List) obj);
    }
}
