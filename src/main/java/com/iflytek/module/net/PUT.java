/*
 * Runtime annotation, kept by @Keep and inherited by subclasses, that tags a type as a PUT
 * endpoint with an optional string value.
 */
package com.iflytek.module.net;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Keep
public @interface PUT {

    String value() default "";
}
