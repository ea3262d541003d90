// Stand-in for the Weex SDK (com.taobao.weex): marks a module's methods that pages may call.
package com.taobao.weex.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXModuleAnno {

    boolean moduleMethod() default true;

    boolean runOnUIThread() default true;
}
