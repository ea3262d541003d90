/*
 * Turns a tab click into a page change. It searches the controller's tab list by identity for the
 * clicked view and moves the ViewPager to that index. The list is read at click time, so tabs
 * added after this listener was created are found too.
 */
package com.iflytek.view;

import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Handle the tab click event, change the view pager page depends on the tab view just clicked.
 */
final class TabClickListener implements View.OnClickListener {
    private final TabPagerController tabController;

    private TabClickListener(TabPagerController controller) {
        tabController = controller;
    }

    public static View.OnClickListener create(TabPagerController controller) {
        return new TabClickListener(controller);
    }

    @Override
    public void onClick(View view) {
        ViewPager pager = tabController.viewPager;
        final int count = tabController.tabs.size();
        int button = -1;
        for (int i = 0; i < count; ++i) {
            @SuppressWarnings({"unchecked", "rawtypes", "RawUseOfParameterizedType"})
            Pair<View, Fragment> pair = tabController.tabs.get(i);
            if (pair.first == view) {
                button = i;
                break;
            }
        }
        // A view not found in the list leaves button at -1, and -1 is the value the pager
        // receives.
        pager.setCurrentItem(button);
    }
}
