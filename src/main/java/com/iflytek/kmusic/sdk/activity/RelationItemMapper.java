/*
 * Function over a captured list: apply casts its argument to Integer and returns
 * MyRelationActivity.mapRelationItem for the list and that value.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Function;

import java.util.List;

final class RelationItemMapper implements Function {

    /**
     * Only the reference is kept, so later changes to the list are seen by apply.
     */
    private final List list;

    private RelationItemMapper(List list) {
        this.list = list;
    }

    public static Function create(List list) {
        return new RelationItemMapper(list);
    }

    @Override
    public final Object apply(Object uid) {
        return MyRelationActivity.mapRelationItem(list, (Integer) uid);
    }
}
