/*
 * Relays a click to FlowerAccountActivity.onGetFlowerClick, passing along the view that received
 * the click.
 */
package com.iflytek.kmusic.sdk.activity;

import android.view.View;

final class FlowerAccountClickListener implements View.OnClickListener {
    private final FlowerAccountActivity activity;

    private FlowerAccountClickListener(FlowerAccountActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(FlowerAccountActivity activity) {
        return new FlowerAccountClickListener(activity);
    }

    @Override
    public final void onClick(View view) {
        this.activity.onGetFlowerClick(view);
    }
}
