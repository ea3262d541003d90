// Stand-in for the Baidu map SDK's GeoCoder: Baidu's geocoding service is not rebuilt. A point's
// address is asked of Android's own Geocoder, off the main thread, and given to the listener on the
// main thread (RESULT_NOT_FOUND when there is none).
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;
import java.util.Locale;

/**
 * Unlike Baidu's service, the address comes from Android's Geocoder in the Chinese locale, with
 * the first match's lines joined with no separator; no context, no Geocoder or any exception
 * yields RESULT_NOT_FOUND, and a result arriving after destroy reaches nobody.
 */
public class GeoCoder {

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                try {
                    if (SDKInitializer.getContext() != null && Geocoder.isPresent()) {
                        List<Address> found = new Geocoder(SDKInitializer.getContext(), Locale.CHINA)
                                .getFromLocation(option.location.latitude, option.location.longitude, 1);
                        if (found != null && !found.isEmpty()) {
                            StringBuilder line = new StringBuilder();
                            for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                                line.append(found.get(0).getAddressLine(i));
                            }
                            result.address = line.toString();
                            result.error = SearchResult.ERRORNO.NO_ERROR;
                        }
                    }
                } catch (Exception e) {
                    // no address
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }, "GeoCoder").start();
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
