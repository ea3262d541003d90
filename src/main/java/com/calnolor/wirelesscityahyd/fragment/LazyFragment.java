/*
 * Base fragment that loads data at most once per view lifetime, and only while the fragment is
 * visible to the user. onCreateView inflates getLayoutId(), calls initViews and marks the view
 * created. loadData then runs from whichever of setUserVisibleHint or onActivityCreated first sees
 * visibility while data is not yet loaded. onDestroyView resets both flags, so a recreated view
 * loads again.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends BaseFragment2 {
    protected boolean viewCreated;
    protected boolean dataLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && !dataLoaded) {
            dataLoaded = true;
            loadData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        dataLoaded = false;
    }

    protected abstract int  getLayoutId();
    protected abstract void initViews();
    protected abstract void loadData();
}
