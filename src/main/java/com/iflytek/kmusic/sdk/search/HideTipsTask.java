/*
 * A runnable that hides the btn_new_accompany view found through the given ViewHelper2;
 * SongHomeFragment posts it with a 5000 ms delay on the header it inflated.
 */
package com.iflytek.kmusic.sdk.search;

import android.view.View;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.view.ViewHelper2;

/**
 * 5s后隐藏新伴奏按钮
 */
final class HideTipsTask implements Runnable {

    private final ViewHelper2 holder;

    private HideTipsTask(ViewHelper2 holder) {
        this.holder = holder;
    }

    static Runnable create(ViewHelper2 holder) {
        return new HideTipsTask(holder);
    }

    @Override
    public void run() {
        holder.bindView(R.id.btn_new_accompany).setVisibility(View.GONE);
    }
}
