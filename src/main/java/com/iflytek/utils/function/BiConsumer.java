package com.iflytek.utils.function;

/**
 * 定义一个执行具有两个参数，但不返回任何结果的接口。
 *
 * @param <T> 参数1
 * @param <K> 参数2
 */
public interface BiConsumer<T, K> {

    /**
     * 执行对指定参数的操作
     *
     * @param param1 所要被执行的操作的参数1。
     * @param param2 所要被执行的操作的参数2。
     */
    void accept(T param1, K param2);
}
