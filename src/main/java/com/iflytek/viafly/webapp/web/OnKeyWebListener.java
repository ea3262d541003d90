/*
 * Single key-down callback that takes the same arguments as Android's onKeyDown and returns a
 * boolean.
 */
package com.iflytek.viafly.webapp.web;

import android.view.KeyEvent;

public interface OnKeyWebListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
