package com.calnolor.wirelesscityahyd.activity.cityLocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;

/**
 * The app's location client under the name and method names that the business screens use: the
 * same helper that the city pickers reach as MyApplication.locationHelper.
 */
public class LocationClient extends LocationHelper {

    public LocationClient(Context context) {
        super(context);
    }

    public void registerListener(BDLocationListener listener) {
        addListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        removeListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        setOption(option);
    }

    public LocationClientOption getDefaultOption() {
        return getOption();
    }
}
