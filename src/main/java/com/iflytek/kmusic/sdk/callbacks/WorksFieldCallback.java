/*
 * Copies one field at a time from a response body into a works object. Each accepted value must be
 * a reflective Field, and the value read from the body under the same field name is set on the
 * works. An IllegalAccessException silently leaves that field unchanged, while a non-Field
 * argument fails the cast.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;

/**
 * 将响应中的字段值拷贝到作品。
 */
final class WorksFieldCallback implements Consumer {
    private final Works works;
    private final IChangAPI.Response2 callback;

    private WorksFieldCallback(Works works, IChangAPI.Response2 callback) {
        this.works = works;
        this.callback = callback;
    }

    public static Consumer create(Works works, IChangAPI.Response2 callback) {
        return new WorksFieldCallback(works, callback);
    }

    @Override
    public void accept(Object object) {
        try {
            Field field = (Field) object;
            field.set(works, ReflectUtils.getFieldValue(callback.body, field.getName()));
        } catch (IllegalAccessException ignore) {
        }
    }
}
