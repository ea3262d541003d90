/*
 * Backs a view pager with a list of fragments. Callers chain addFragment to fill the list, and the
 * pager reads the page count and each page's fragment from it in insertion order.
 */
package com.iflytek.utils.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public final class PagerFragmentAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments = new ArrayList<>(0);

    public PagerFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }

    @Override
    public final Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public final int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    /**
     * A null fragment is skipped, so it never becomes a page. Returns this for chaining.
     */
    public final PagerFragmentAdapter addFragment(Fragment fragment) {
        if (fragment != null) {
            fragments.add(fragment);
        }
        return this;
    }
}
