/*
 * A per-field visitor that copies annotated field values of one object into a shared map.
 * ReflectUtils.objectToMap creates it and passes it to forEachField, which calls accept once for
 * each declared field up the class chain.
 */
package com.iflytek.utils;

import com.iflytek.utils.function.Consumer;

import java.lang.reflect.Field;
import java.util.HashMap;

final class FieldMapCollector implements Consumer<Field> {
    private final HashMap<String, Object> map;
    private final Object target;

    private FieldMapCollector(HashMap<String, Object> map, Object object) {
        this.map = map;
        this.target = object;
    }

    public static Consumer<Field> create(HashMap<String, Object> paramHashMap, Object paramObject) {
        return new FieldMapCollector(paramHashMap, paramObject);
    }

    @Override
    public final void accept(Field paramField) {
        HashMap localHashMap = this.map;
        Object localObject = this.target;
        // Fields without IncludeField are skipped, and a field that cannot be read is silently
        // left out.
        if (paramField.isAnnotationPresent(ReflectUtils.IncludeField.class)) {
            try {
                paramField.setAccessible(true);
                localHashMap.put(paramField.getName(), paramField.get(localObject));
            } catch (IllegalAccessException e) {

            }
        }
    }
}
