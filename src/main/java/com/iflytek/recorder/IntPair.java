/*
 * Mutable pair of ints exposed as public fields first and second.
 */
package com.iflytek.recorder;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int one, int two) {
        first = one;
        second = two;
    }
}
