package com.calnolor.wirelesscityahyd.activity.cityLocation;

import android.content.Context;

/**
 * The app's location client under the name that the business screens give its type: the same
 * helper that the city pickers reach as MyApplication.locationHelper.
 */
public class LocationClient extends LocationHelper {

    /**
     * Adds nothing of its own; all behaviour comes from LocationHelper.
     */
    public LocationClient(Context context) {
        super(context);
    }
}
