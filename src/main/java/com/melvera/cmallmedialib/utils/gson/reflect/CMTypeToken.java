package com.melvera.cmallmedialib.utils.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Captures a generic type: an anonymous subclass, new CMTypeToken&lt;List&lt;X&gt;&gt;() {}, keeps List&lt;X&gt;. */
public class CMTypeToken<T> {
    private final Type type;

    protected CMTypeToken() {
        // Works only through a subclass with a concrete argument: a raw subclass has a plain Class
        // as superclass, and the cast throws ClassCastException.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
