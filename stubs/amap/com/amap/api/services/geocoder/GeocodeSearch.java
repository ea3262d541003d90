/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. Address and position lookups.
 */
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.SearchAnswer;

import java.util.List;

public class GeocodeSearch {
    public interface OnGeocodeSearchListener {
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** The places an address names, asked and answered at once. */
    public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
        // This always throws, whatever the query, and the async searches below drop their queries
        // too, whereas AMap's own GeocodeSearch sends each query to its service and answers with
        // the places found.
        throw new AMapException("the search service cannot be reached");
    }

    public void getFromLocationNameAsyn(GeocodeQuery query) {
        SearchAnswer.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGeocodeSearched(null, SearchAnswer.NETWORK_ERROR);
                }
            }
        });
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        SearchAnswer.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(null, SearchAnswer.NETWORK_ERROR);
                }
            }
        });
    }
}
