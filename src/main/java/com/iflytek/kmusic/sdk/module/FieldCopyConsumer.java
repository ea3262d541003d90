/*
 * Adapts reflective field copying to the Consumer interface. For each field passed to accept, the
 * value is read by field name from newWorks and written into nativeWorks, through
 * NativeWorksCache.copyField.
 */
package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;

final class FieldCopyConsumer implements Consumer {
    private final NativeWorks nativeWorks;
    private final NativeWorks newWorks;

    private FieldCopyConsumer(NativeWorks nativeWorks, NativeWorks newWorks) {
        this.nativeWorks = nativeWorks;
        this.newWorks = newWorks;
    }

    public static Consumer create(NativeWorks nativeWorks, NativeWorks newWorks) {
        return new FieldCopyConsumer(nativeWorks, newWorks);
    }

    @Override
    public final void accept(Object field) {
        // An argument that is not a Field fails here with a ClassCastException before any copying
        // happens.
        NativeWorksCache.copyField(this.nativeWorks, this.newWorks, (Field) field);
    }
}
