/*
 * Shows a follow relation on the PlayerPresenter's view; the accepted value is cast to
 * User.Relation, so any other type throws ClassCastException.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.utils.function.Consumer;

/**
 * User relation callback.
 */
final class RelationCallback implements Consumer {
    private final PlayerPresenter owner;
    private RelationCallback(PlayerPresenter owner) {
        this.owner = owner;
    }
    public static Consumer create(PlayerPresenter owner) {
        return new RelationCallback(owner);
    }
    @Override
    public final void accept(Object result) {
        owner.view.setFollowRelation((User.Relation) result);
    }
}
