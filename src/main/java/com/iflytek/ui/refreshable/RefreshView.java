/*
 * Callbacks through which RefreshHelper shows a page result or tips and reports paging state.
 */
package com.iflytek.ui.refreshable;

import java.util.List;

public interface RefreshView {

    void showList(List list);

    void showTips(int state);

    /**  停止刷新 */
    void stopRefresh();

    /**  加载结束 */
    void onLoadFinished();

    /**  加载结束异常 */
    void onLoadError();

    /**  没有更多数据 */
    void onLoadNoMore();
}
