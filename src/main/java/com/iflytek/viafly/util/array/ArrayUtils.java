package com.iflytek.viafly.util.array;

import java.util.Collection;

public class ArrayUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
