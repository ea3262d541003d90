/*
 * Function bound to one MyRelationActivity; apply casts its argument to Integer and returns
 * whatever MyRelationActivity.mapRelationIndex gives for that activity and value.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Function;

final class RelationIndexMapper implements Function {

    private final MyRelationActivity target;

    private RelationIndexMapper(MyRelationActivity myRelationActivity) {
        this.target = myRelationActivity;
    }

    public static Function create(MyRelationActivity myRelationActivity) {
        return new RelationIndexMapper(myRelationActivity);
    }

    @Override
    public final Object apply(Object uid) {
        return MyRelationActivity.mapRelationIndex(target, (Integer) uid);
    }
}
