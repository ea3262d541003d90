/*
 * Stores a Context and a label given at construction; nothing in this class reads them afterwards.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Context;

public class SmartHomeSession implements SmartHomeMarker {
    private Context context;
    private String label;

    public SmartHomeSession(Context context, String label) {
        this.context = context;
        this.label = label;
    }

}
