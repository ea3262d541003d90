package com.calnolor.wirelesscityahyd.weex;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.util.DialogUtils;

/**
 * A page fragment that inflates its subclass's layout, lets it bind its views, and asks it for its
 * data once the activity exists; loadingDialog is there for the subclass to show while it loads.
 */
public abstract class BaseFragment2 extends com.calnolor.wirelesscityahyd.fragment.BaseFragment2 {

    protected Dialog loadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is created before initViews so subclasses can use it there. It is only
        // created here, not shown.
        loadingDialog = DialogUtils.creatRequestDialog(getActivity(), "正在获取...");
        // attachToRoot is false because the fragment manager adds rootView to the container.
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after initViews, so the data binds to views already found, and getActivity()
        // is set.
        initDisplayData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initDisplayData();
}
