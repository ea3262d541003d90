/*
 * Narrows RouteOverlay to walking routes: setData takes a WalkingRouteLine, and the start and end
 * marker icons come from getStartIcon and getEndIcon, which return null here, so no marker is
 * drawn until a subclass overrides them.
 */
package com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * A walking route on the map, its start and end icons given by getStartIcon and getEndIcon.
 */
public class WalkingRouteOverlay extends RouteOverlay {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    /**
     * Overloads rather than overrides the inherited setData, which still accepts any RouteLine.
     */
    public void setData(WalkingRouteLine line) {
        super.setData(line);
    }

    public BitmapDescriptor getStartIcon() {
        return null;
    }

    public BitmapDescriptor getEndIcon() {
        return null;
    }

    /**
     * Final, so a subclass changes the start icon through getStartIcon and not here.
     */
    @Override
    public final BitmapDescriptor getStartMarker() {
        return getStartIcon();
    }

    @Override
    public final BitmapDescriptor getTerminalMarker() {
        return getEndIcon();
    }
}
