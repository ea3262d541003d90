/*
 * Pages through a fixed list of pre-built fragments. A fragment is shown when its page is created
 * and hidden when its page is destroyed, instead of being removed by the base class.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.MyApplication;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentStatePagerAdapter{
	ArrayList<Fragment> fragments;
    public FragmentManager fragmentManager;

    public FragmentListPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm);
        this.fragments = list;
        this.fragmentManager = fm;
    }

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int i) {
		// Returns the pre-built instance, so the list must hold one fragment for each page index.
		return fragments.get(i);
	}

	@Override
	public Object instantiateItem(ViewGroup vg, int position) {
		// The base class attaches the fragment. A separate transaction then shows it, unless the
		// application-wide suppression flag is set.
		Fragment f = (Fragment) super.instantiateItem(vg, position);
		if(!MyApplication.getInstance().isFragmentShowSuppressed()){
		fragmentManager.beginTransaction().show(f).commit();	
		}
		return f;
	}

	@Override
	public void destroyItem(ViewGroup vg, int position, Object object) {
		// Without a call to super, the fragment stays added to the manager and is only hidden.
		Fragment f = fragments.get(position);
		fragmentManager.beginTransaction().hide(f).commit();
	}
	
}
