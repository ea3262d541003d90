/*
 * Runtime annotation, inherited by subclasses, that marks a type for response caching and carries
 * its cache timeout.
 */
package com.iflytek.module.net;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Cache {

    // Defaults to 300 * 1000 = 300000.
    long timeout() default 300 * 1000;
}
