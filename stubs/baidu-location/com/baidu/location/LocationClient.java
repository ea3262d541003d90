// Stand-in for the Baidu location SDK's LocationClient: Baidu's location service is not rebuilt. Each
// start() takes the newest position that Android's own LocationManager knows (with the address from
// Android's Geocoder when asked) and gives it to the listeners on the main thread; with no position,
// or no permission, the fix is TypeServerError. Coordinates stay as Android gives them (WGS84).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Each call delivers a single fix, and only the openGps and isNeedAddress options are read, so
     * a scan span set on the option gives no repeated fixes here, unlike Baidu, where a nonzero
     * span keeps fixes coming until stop().
     */
    public void start() {
        started = true;
        final LocationClientOption asked = option;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation fix = locate(asked);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) {
                            return;
                        }
                        List<BDLocationListener> current;
                        synchronized (listeners) {
                            current = new ArrayList<BDLocationListener>(listeners);
                        }
                        for (BDLocationListener listener : current) {
                            listener.onReceiveLocation(fix);
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate(LocationClientOption asked) {
        BDLocation fix = new BDLocation();
        Location newest = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                if (!asked.openGps && LocationManager.GPS_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
            }
        } catch (RuntimeException e) {
            // no location service, or no permission to read it
        }
        if (newest == null) {
            fix.locType = BDLocation.TypeServerError;
            return fix;
        }
        // Only the GPS and network types come out of this stub; the cache and offline types, which
        // Baidu can report, are never set.
        fix.locType = LocationManager.GPS_PROVIDER.equals(newest.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        fix.latitude = newest.getLatitude();
        fix.longitude = newest.getLongitude();
        fix.radius = newest.getAccuracy();
        fix.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(newest.getTime()));
        if (asked.isNeedAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(fix.latitude, fix.longitude, 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    fix.city = address.getLocality();
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                        line.append(address.getAddressLine(i));
                    }
                    fix.addrStr = line.toString();
                }
            } catch (Exception e) {
                // the address stays unknown
            }
        }
        return fix;
    }
}
