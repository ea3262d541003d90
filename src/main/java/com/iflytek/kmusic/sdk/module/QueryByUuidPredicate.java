/*
 * Predicate behind PlayList.query(String). apply casts its argument to Works and returns, through
 * PlayList.matchUuidForQuery, whether its uuid equals the captured one.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

final class QueryByUuidPredicate implements Function {
    private final String uuid;

    private QueryByUuidPredicate(String uuid) {
        this.uuid = uuid;
    }

    public static Function create(String uuid) {
        return new QueryByUuidPredicate(uuid);
    }

    @Override
    public final Object apply(Object works) {
        return PlayList.matchUuidForQuery(this.uuid, (Works) works);
    }
}
