// Stand-in for the Baidu map SDK (com.baidu.mapapi): the link made for a shared place.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {

    String url;

    public String getUrl() {
        return url;
    }
}
