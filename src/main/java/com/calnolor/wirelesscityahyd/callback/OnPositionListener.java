/*
 * Listener interface that receives a changed position as an int.
 */
package com.calnolor.wirelesscityahyd.callback;

public interface OnPositionListener {
    void onChanged(int position);
}
