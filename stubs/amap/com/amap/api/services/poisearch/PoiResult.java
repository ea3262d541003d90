/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. The places found.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

public class PoiResult {
    public PoiSearch.Query getQuery() {
        // Null in this stub, unlike AMap, which returns the query behind this result.
        return null;
    }

    public ArrayList<PoiItem> getPois() {
        return new ArrayList<PoiItem>();
    }

    public List<SuggestionCity> getSearchSuggestionCitys() {
        return new ArrayList<SuggestionCity>();
    }

    public int getPageCount() {
        return 0;
    }
}
