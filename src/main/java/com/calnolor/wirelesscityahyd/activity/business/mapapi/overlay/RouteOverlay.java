package com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A route on the map: a marker at its start and one at its end, each with the icon that the
 * subclass gives; an end without an icon gets no marker.
 */
public class RouteOverlay extends BaseRouteOverlay {

    private RouteLine routeLine;

    public RouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(RouteLine routeLine) {
        this.routeLine = routeLine;
    }

    /** The start marker's icon, none by default. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end marker's icon, none by default. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<OverlayOptions>();
        // With no data set, the result is an empty list, never null, so nothing is drawn.
        if (routeLine == null) {
            return options;
        }
        // The start marker goes in first, then the end marker; either may be absent.
        addMarker(options, routeLine.getStarting(), getStartMarker());
        addMarker(options, routeLine.getTerminal(), getTerminalMarker());
        return options;
    }

    /**
     * No marker is made when the node, its location or the icon is missing, so the default null
     * icons draw nothing.
     */
    private static void addMarker(List<OverlayOptions> options, RouteNode node, BitmapDescriptor icon) {
        if (node != null && node.getLocation() != null && icon != null) {
            options.add(new MarkerOptions().position(node.getLocation()).icon(icon));
        }
    }
}
