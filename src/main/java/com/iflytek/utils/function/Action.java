/*
 * Declares a callback that takes no arguments and returns nothing, to be run as an anonymous
 * action.
 */
package com.iflytek.utils.function;

/**
 * 定义一个接口用作匿名回调。
 */
public interface Action {
    void run();
}
