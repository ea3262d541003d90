// Stand-in for the Baidu map SDK (com.baidu.mapapi): the point found for an address.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
