// Stand-in for the Baidu map SDK (com.baidu.mapapi): the result of a biking route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
