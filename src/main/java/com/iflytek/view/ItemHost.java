package com.iflytek.view;

/**
 * Hands a carousel to the tasks that measure its items.
 */
final class ItemHost {
    final SweetCircularView view;

    ItemHost(SweetCircularView view) {
        this.view = view;
    }
}
