/*
 * Listener interface that receives a selection count as an int.
 */
package com.calnolor.wirelesscityahyd.callback;

public interface OnSelectListener {
    void onChanged(int count);
}
