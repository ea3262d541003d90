package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.module.MusicPlayer;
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
        // Matches the works whose audio the player is on.
        String url = MusicPlayer.INSTANCE.getCurrentUrl();
        return url != null && url.equals(((Works) object).mp3);
    }

    static {
        INSTANCE = new WorksMapper();
    }
}
