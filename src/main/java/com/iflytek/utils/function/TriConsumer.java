package com.iflytek.utils.function;

/**
 * Stands for a consumer which consumes three parameters.
 *
 * @param <T> The type of the first parameter
 * @param <K> The type of the second parameter
 * @param <N> The type of the third parameter
 */
public interface TriConsumer<T, K, N> {
    /**
     * Executes for a specific parameter
     * @param t The first parameter.
     * @param k The second parameter.
     * @param n The third parameter.
     */
    void accept(T t, K k, N n);
}
