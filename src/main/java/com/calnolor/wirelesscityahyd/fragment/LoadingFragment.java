/*
 * Base fragment that keeps its inflated root view across view recreation and loads data once, when
 * the fragment becomes visible. onCreateView shows a request dialog, inflates getLayoutId() only
 * the first time, removes the kept view from any old parent, runs initViews and dismisses the
 * dialog before returning. loadData is guarded by dataLoaded and is started from
 * setUserVisibleHint or onActivityCreated, whichever first sees the fragment visible.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.util.DialogUtils;

public abstract class LoadingFragment extends BaseFragment2 {

    protected Dialog loadingDialog;
    protected boolean viewCreated;
    protected boolean dataLoaded;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        loadingDialog = DialogUtils.creatRequestDialog(getActivity(), "正在获取...");
        loadingDialog.show();

        // rootView outlives onDestroyView, so initViews runs again on the same view tree each time
        // the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container,false);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，否则会出现rootView已经有 parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        initViews();
        loadingDialog.dismiss();
        viewCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && viewCreated && !dataLoaded) {
            dataLoaded = true;
            loadData();
        } else {
            // Every hint call that does not load clears viewCreated, including a visible hint
            // after data has loaded; a later visible hint then waits until onCreateView sets it
            // again.
            viewCreated = false;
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
        // Removing the kept view from its parent lets the next onCreateView return it without a
        // parent conflict.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
    }

    protected abstract int  getLayoutId();
    protected abstract void initViews();
    protected abstract void loadData();
}
