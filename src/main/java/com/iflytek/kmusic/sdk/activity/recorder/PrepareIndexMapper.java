/*
 * Function over a fixed array of names. Each Integer input is passed, with that array, to the
 * prepare activity's static nextTipIndex, and that call's result becomes the output.
 */
package com.iflytek.kmusic.sdk.activity.recorder;

import com.iflytek.utils.function.Function;

final class PrepareIndexMapper implements Function {
    private final String[] names;

    private PrepareIndexMapper(String[] names) {
        this.names = names;
    }

    public static Function create(String[] names) {
        return new PrepareIndexMapper(names);
    }

    @Override
    public final Object apply(Object input) {
        return MusicRecordPrepareActivity.nextTipIndex(names, (Integer) input);
    }
}
