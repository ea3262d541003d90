package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

final class QueryByUuidPredicate implements Function {
    private final String arg$1;

    private QueryByUuidPredicate(String str) {
        this.arg$1 = str;
    }

    public static Function create(String str) {
        return new QueryByUuidPredicate(str);
    }

    @Override
    public final Object apply(Object obj) {
        return PlayList.matchUuidForQuery(this.arg$1, (Works) obj);
    }
}
