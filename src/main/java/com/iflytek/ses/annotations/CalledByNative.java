/*
 * Marks constructors and methods that are invoked from native code. CLASS retention keeps the mark
 * in class files but does not expose it through runtime reflection.
 */
package com.iflytek.ses.annotations;

import android.support.annotation.Keep;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({
        ElementType.CONSTRUCTOR,
        ElementType.METHOD
})
@Keep
public @interface CalledByNative {
    String value() default "";
}
