package com.iflytek.utils.function;

/**
 * 用于没有参数但有返回值的通用函数类接口。
 * @param <R> 返回值的类型。
 */
public interface Supplier<R> {
    /**
     * 执行获得返回值的函数。
     * @return 返回一个 <code>R</code> 的返回值。
     */
    R get();
}
