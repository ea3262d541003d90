/*
 * Pages a fixed list of fragments in a ViewPager, showing a fragment through the caller's
 * FragmentManager when its page is created and hiding it when the page is removed. getItem hands
 * back the stored instance, so each page always maps to the same fragment object.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Fragment页面切换的适配器
 */

public class FragmentTabAdapter extends FragmentStatePagerAdapter {
    ArrayList<Fragment> fragments;
    public FragmentManager fragmentManager;
    public FragmentTabAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager=fm;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Each show or hide is committed as its own transaction, which runs asynchronously after
        // the call returns.
        fragmentManager.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is looked up by position in the list rather than taken from the object
        // argument, and it is only hidden, not removed.
        Fragment fragment  = fragments.get(position);
        fragmentManager.beginTransaction().hide(fragment).commit();
    }
}
