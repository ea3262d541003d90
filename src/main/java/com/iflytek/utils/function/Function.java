package com.iflytek.utils.function;

/**
 * 用于有一个参数且有返回值的通用函数类接口。
 * @param <R> 返回值的类型。
 * @param <T> 参数的类型。
 */
public interface Function<R, T> {
    /**
     * 执行获得返回值的函数。
     *
     * @param param 函数的参数。
     * @return 返回一个 <code>R</code> 的返回值。
     */
    R apply(T param);
}
