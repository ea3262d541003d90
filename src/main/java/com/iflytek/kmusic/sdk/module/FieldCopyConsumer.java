package com.iflytek.kmusic.sdk.module;

import com.iflytek.kmusic.sdk.entity.local.NativeWorks;
import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;

final class FieldCopyConsumer implements Consumer {
    private final NativeWorks arg$1;
    private final NativeWorks arg$2;

    private FieldCopyConsumer(NativeWorks nativeWorks, NativeWorks newWorks) {
        this.arg$1 = nativeWorks;
        this.arg$2 = newWorks;
    }

    public static Consumer create(NativeWorks nativeWorks, NativeWorks newWorks) {
        return new FieldCopyConsumer(nativeWorks, newWorks);
    }

    @Override
    public final void accept(Object obj) {
        NativeWorksCache.copyField(this.arg$1, this.arg$2, (Field) obj);
    }
}
