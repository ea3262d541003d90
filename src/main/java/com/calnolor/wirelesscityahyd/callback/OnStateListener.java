/*
 * Listener interface that receives a changed state as an int.
 */
package com.calnolor.wirelesscityahyd.callback;

public interface OnStateListener {
    void onChanged(int state);
}
