/*
 * Base fragment that holds the attached Activity from onAttach until onDetach clears it, plus a
 * rootView for subclasses to assign.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment2 extends Fragment {

    protected Activity activity;
    protected View rootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * The cast is unchecked, so rootView must be set first, and a wrong type fails where the
     * result is assigned.
     */
    protected <T> T findView(int id){
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
