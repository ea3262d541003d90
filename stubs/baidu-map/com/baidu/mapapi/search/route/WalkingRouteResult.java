// Stand-in for the Baidu map SDK (com.baidu.mapapi): the walking routes found.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {

    final List<WalkingRouteLine> routeLines = new ArrayList<WalkingRouteLine>();

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
