/*
 * Keeps the fragments it adds to one container and shows one at a time. addFragments adds each
 * fragment with a random tag in a single transaction and records it in order. showOnly shows the
 * chosen fragment and hides every other visible one in one transaction. getVisibleFragment returns
 * the first fragment in add order that is not hidden. Both transactions use commit(), which runs
 * later, so hidden states change only after the manager executes them.
 */
package com.iflytek.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.iflytek.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换页面
 */
public final class FragmentSwitcher {

    /**
     * Add order matters: getVisibleFragment scans from the front, so once a batch is added and not
     * yet switched, the first added fragment is returned.
     */
    private final List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int containerId;

    public FragmentSwitcher(@NonNull FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        // id of the container view
        containerId = 8236723;
        fragments = new ArrayList<>();
    }

    @Nullable
    public final Fragment getVisibleFragment() {
        for (Fragment fragment : fragments) {
            if (!fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * show specify fragment, and hide other visible fragments
     */
    public final FragmentSwitcher showOnly(Fragment fragment) {
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment item : fragments) {
                // A fragment that is not in the list is never shown, yet every listed visible
                // fragment is still hidden.
                if (item == fragment) {
                    if (item.isHidden()) {
                        transaction.show(item);
                    }
                } else {
                    if (!item.isHidden()) {
                        transaction.hide(item);
                    }
                }
            }
            transaction.commit();
        }
        return this;
    }

    public final FragmentSwitcher addFragments(@NonNull Fragment... fragments) {
        FragmentTransaction transaction = this.fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            String tag = AppUtils2.randomUuid();
            transaction.add(containerId, fragment, tag);
            this.fragments.add(fragment);
        }
        transaction.commit();
        return this;
    }

}
