/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The drive routes found.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;
import java.util.List;

public class DriveRouteResult {
    /**
     * Always empty in this stub; AMap lists the routes found.
     */
    public List<DrivePath> getPaths() {
        return Collections.emptyList();
    }

    public LatLonPoint getStartPos() {
        return null;
    }

    public LatLonPoint getTargetPos() {
        return null;
    }
}
