/*
 * Stand-in for the AMap (Gaode) map SDK, which no registry serves. Place search.
 */
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SearchAnswer;

public class PoiSearch {
    public static class Query {
        private int pageSize;
        private int pageNum;

        /**
         * Keyword, category and city are dropped, and so is the bound given to setBound, whereas
         * AMap's PoiSearch searches by all of them; this stub never reads them.
         */
        public Query(String keyword, String category, String city) {
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        public SearchBound(LatLonPoint center, int radius) {
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
    }

    public void setBound(SearchBound bound) {
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        SearchAnswer.fail(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(null, SearchAnswer.NETWORK_ERROR);
                }
            }
        });
    }
}
