package com.iflytek.utils.function;

/**
 * 通用的接口定义，用以执行某个操作。
 *
 * @param <T> 所操作的类型.
 */
public interface Consumer<T> {

    /**
     * 执行对指定参数的操作
     *
     * @param param 所要被执行的操作的参数。
     */
    void accept(T param);
}
