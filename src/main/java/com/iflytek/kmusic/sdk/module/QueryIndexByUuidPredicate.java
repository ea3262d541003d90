package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

final class QueryIndexByUuidPredicate implements Function {
    private final String arg$1;

    private QueryIndexByUuidPredicate(String str) {
        this.arg$1 = str;
    }

    public static Function create(String str) {
        return new QueryIndexByUuidPredicate(str);
    }

    @Override
    public final Object apply(Object obj) {
        return PlayList.matchUuidForIndex(this.arg$1, (Works) obj);
    }
}
