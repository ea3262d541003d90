/*
 * Consumer tied to one RelationItem and its ViewHelper2; accept casts the value to User.Relation
 * and passes all three to MyRelationActivity.onRelationUpdated.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Consumer;
import com.iflytek.kmusic.sdk.entity.User;
import com.iflytek.view.ViewHelper2;

final class RelationUpdateCallback implements Consumer {

    private final MyRelationActivity.RelationItem target;

    private final ViewHelper2 callback;

    private RelationUpdateCallback(MyRelationActivity.RelationItem relationItem, ViewHelper2 viewHelper2) {
        this.target = relationItem;
        this.callback = viewHelper2;
    }

    public static Consumer create(MyRelationActivity.RelationItem relationItem, ViewHelper2 viewHelper2) {
        return new RelationUpdateCallback(relationItem, viewHelper2);
    }

    @Override
    public final void accept(Object relation) {
        MyRelationActivity.onRelationUpdated(target, callback, (User.Relation) relation);
    }
}
