/*
 * Routes a page result to RefreshView callbacks using three facts: whether the list has items, the
 * success flag, and whether page is 1.
 */
package com.iflytek.ui.refreshable;

import com.iflytek.ui.view.TipsView;
import com.iflytek.utils.AppUtils2;

import java.util.List;

public class RefreshHelper {

    public static boolean isFirstPage(int page) {
        return page == 1;
    }

    public static void handleResult(RefreshView view, List result, int page, boolean success) {
        if (result != null && !result.isEmpty()) {
            view.showList(result);
            if (isFirstPage(page)) {
                view.stopRefresh();
                // A first page with fewer than 18 items also ends paging: 10 items gives showList,
                // then stopRefresh, then onLoadNoMore.
                if (result.size() < 18) {
                    view.onLoadNoMore();
                }
            } else {
                // Later pages are not checked against 18; only an empty later page ends paging.
                view.onLoadFinished();
            }
        } else if (success) {
            if (isFirstPage(page)) {
                view.stopRefresh();
                view.showTips(TipsView.State.NO_DATA);
            } else {
                view.onLoadNoMore();
            }
        } else if (isFirstPage(page)) {
            view.stopRefresh();
            if (AppUtils2.isNetworkAvailable(AppUtils2.getApplication())) {
                view.showTips(TipsView.State.REQUEST_ERROR);
            } else {
                view.showTips(TipsView.State.NO_WIFI);
            }
        } else {
            view.onLoadError();
        }
    }
}
