// Stand-in for the Baidu map SDK (com.baidu.mapapi): the result of a transit route search.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class TransitRouteResult extends SearchResult {
}
