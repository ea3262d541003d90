/*
 * Predicate behind PlayList.remove(String). apply casts its argument to Works and reports, through
 * PlayList.matchUuidForRemove, whether its uuid equals the captured one.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

final class RemoveByUuidPredicate implements Function {
    private final String uuid;

    private RemoveByUuidPredicate(String uuid) {
        this.uuid = uuid;
    }

    public static Function create(String uuid) {
        return new RemoveByUuidPredicate(uuid);
    }

    @Override
    public final Object apply(Object works) {
        return PlayList.matchUuidForRemove(this.uuid, (Works) works);
    }
}
