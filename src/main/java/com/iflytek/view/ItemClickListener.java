/*
 * A click listener for an item: when the owner view can scroll, it first scrolls by the item's
 * offset from the middle slot, then hands the click to the base listener.
 */
package com.iflytek.view;

import android.view.View;

final class ItemClickListener extends SweetCircularView.BaseItemClickListener {

    final SweetCircularView.ItemBinder binder;

    ItemClickListener(SweetCircularView.ItemBinder binder, View view){
        super(view);
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {

        //点击滚动到中间
        if (binder.owner.isScrollable()) {
            // For example, with 5 recycled items, tapping position 4 scrolls by 4 - 2 = 2.
            binder.owner.scrollBy(binder.position - binder.owner.getRecycleItemSize() / 2);
        }

        super.onClick(v);
    }

}
