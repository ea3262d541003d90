/*
 * A stateless click listener that sets whatever view was clicked to GONE, so its single shared
 * instance can serve any number of views at once.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

/**
 * 点击后隐藏整个view
 */
final class HideViewClickListener implements View.OnClickListener {

    private static final HideViewClickListener INSTANCE = new HideViewClickListener();

    private HideViewClickListener() {}

    static View.OnClickListener getInstance() {
        return INSTANCE;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
