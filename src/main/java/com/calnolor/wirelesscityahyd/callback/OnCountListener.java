/*
 * Listener interface that receives a changed count as an int.
 */
package com.calnolor.wirelesscityahyd.callback;

public interface OnCountListener {
    void onChanged(int count);
}
