package com.melvera.cmallmediaui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.CMTitleBar;

/** A module screen's fragment: once its view exists it finds the title bar, then sets up its views. */
public abstract class CMBaseFragment extends Fragment {
    protected CMTitleBar titleBar;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fragment's view exists by now, so getView() is not null if onCreateView returned
        // one.
        super.onActivityCreated(savedInstanceState);
        // Found first so that initView and setUpView can use it; null when the layout has no
        // title_bar.
        titleBar = (CMTitleBar) getView().findViewById(R.id.title_bar);
        initView();
        setUpView();
    }

    /** Finds the views. */
    protected abstract void initView();

    /** Binds them to their data and listeners. */
    protected abstract void setUpView();
}
