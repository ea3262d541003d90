/*
 * Predicate behind PlayList.queryIndex(String). Given a Works, apply returns a Boolean that tells
 * whether its uuid matches the captured one, using PlayList.matchUuidForIndex.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

final class QueryIndexByUuidPredicate implements Function {
    private final String uuid;

    private QueryIndexByUuidPredicate(String uuid) {
        this.uuid = uuid;
    }

    public static Function create(String uuid) {
        return new QueryIndexByUuidPredicate(uuid);
    }

    @Override
    public final Object apply(Object works) {
        return PlayList.matchUuidForIndex(this.uuid, (Works) works);
    }
}
