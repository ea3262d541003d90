package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.utils.function.Function;

/*package*/
final class WorksMapper implements Function {

    /**
     * Stateless, so one shared instance, created eagerly in the static block, serves every caller.
     */
    private static final WorksMapper INSTANCE;

    private WorksMapper() {}

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(final Object object) {
        // Casts to Works, so any other argument type throws ClassCastException.
        return SdkViewHelper.access$5000((Works) object);
    }

    static {
        INSTANCE = new WorksMapper();
    }
}
