/*
 * Holds one progress value posted by Filter.reportProgress and hands it to whatever listener the
 * chain has at the moment the runnable executes.
 */
package com.iflytek.utils;

final class FloatUpdateRunnable implements Runnable {
  private final FilterChain chain;
  private final float value;

  private FloatUpdateRunnable(FilterChain chain, float value) {
    this.chain = chain;
    this.value = value;
  }

  @Override
  public void run() {
    this.chain.listener.accept(value);
  }

  public static Runnable create(FilterChain chain, float value) {
    return new FloatUpdateRunnable(chain, value);
  }
}
