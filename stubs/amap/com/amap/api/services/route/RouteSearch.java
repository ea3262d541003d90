/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. Route planning.
 */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.SearchAnswer;

import java.util.List;

public class RouteSearch {
    /**
     * Each query constructor here keeps none of its arguments, and each calculate method ignores
     * its query, whereas AMap's RouteSearch plans the route between the given points, by the given
     * mode, through its service.
     */
    public static class FromAndTo {
        public FromAndTo(LatLonPoint from, LatLonPoint to) {
        }
    }

    public static class BusRouteQuery {
        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
        }
    }

    public static class DriveRouteQuery {
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
                List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
        }
    }

    public static class WalkRouteQuery {
        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateBusRouteAsyn(BusRouteQuery query) {
        SearchAnswer.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onBusRouteSearched(null, SearchAnswer.NETWORK_ERROR);
                }
            }
        });
    }

    public void calculateDriveRouteAsyn(DriveRouteQuery query) {
        SearchAnswer.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDriveRouteSearched(null, SearchAnswer.NETWORK_ERROR);
                }
            }
        });
    }

    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        SearchAnswer.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onWalkRouteSearched(null, SearchAnswer.NETWORK_ERROR);
                }
            }
        });
    }
}
