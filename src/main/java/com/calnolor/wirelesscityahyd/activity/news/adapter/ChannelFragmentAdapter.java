package com.calnolor.wirelesscityahyd.activity.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the news screen: one list fragment per channel, in the order of the channel strip.
 */
public class ChannelFragmentAdapter extends FragmentStatePagerAdapter {

    /**
     * The list is kept as passed, not copied, so pages follow its order and size.
     */
    private final List<Fragment> fragments;

    public ChannelFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, as the pager asks.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
