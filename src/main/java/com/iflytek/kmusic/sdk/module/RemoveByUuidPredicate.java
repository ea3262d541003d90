package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

final class RemoveByUuidPredicate implements Function {
    private final String arg$1;

    private RemoveByUuidPredicate(String str) {
        this.arg$1 = str;
    }

    public static Function create(String str) {
        return new RemoveByUuidPredicate(str);
    }

    @Override
    public final Object apply(Object obj) {
        return PlayList.matchUuidForRemove(this.arg$1, (Works) obj);
    }
}
