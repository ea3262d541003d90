/*
 * Shared stateless formatter that turns a count into display text. Positive counts go through
 * SdkViewHelper.formatCount; zero or negative counts give an empty string, so an unpraised comment
 * shows no number.
 */
package com.iflytek.kmusic.sdk.adapter;

import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.utils.function.Function;

final class IntToTextMapper implements Function {
    private static final IntToTextMapper INSTANCE = new IntToTextMapper();

    private IntToTextMapper() {
    }

    public static Function getInstance() {
        return INSTANCE;
    }

    @Override
    public final Object apply(Object data) {
        return this.format(Integer.class.cast(data));
    }
    public final Object format(int count) {
        return count > 0 ? SdkViewHelper.formatCount(count) : "";
    }
}
