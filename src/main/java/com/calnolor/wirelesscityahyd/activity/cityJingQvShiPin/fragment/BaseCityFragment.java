/*
 * Template base for the fragments of the city and scenic video screen. onCreateView reads the
 * saved login state from the "HshConfigData" preferences and keeps the host activity. It then
 * calls the subclass hooks in a fixed order: build the view, find widgets, attach listeners, load
 * data.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.CityJingQvShiPinActivity;

/**
 * 城市景区视频Fragment的基类
 * 
 */
public abstract class BaseCityFragment extends Fragment {

    public Context context;
    protected SharedPreferences prefs;
    protected String loginFlag;
    protected String username = "";
    protected CityJingQvShiPinActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        prefs = context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        loginFlag = prefs.getString("havelogin", "false");
        // username stays "" unless the stored flag is exactly the string "true".
        if ("true".equals(loginFlag)) {
            username = prefs.getString("username", "");
        }
        // The host must be a CityJingQvShiPinActivity; any other host fails here with a
        // ClassCastException.
        activity = (CityJingQvShiPinActivity) context;
        // Order matters: initView works on the view createContentView returned, and loadData runs
        // last so widgets and listeners exist when it starts.
        View view = createContentView();
        initView(view);
        setListeners();
        loadData();
        return view;
    }

    /**
     * Login state is read again on every resume, so a login made from the screen's prompt is used
     * once the user returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        loginFlag = prefs.getString("havelogin", "false");
        if ("true".equals(loginFlag)) {
            username = prefs.getString("username", "");
        }
    }

    // 创建各个Fragment界面
    public abstract View createContentView();

    // 初始化控件
    protected abstract void initView(View view);

    // 设置监听器
    protected abstract void setListeners();

    // 加载数据
    protected abstract void loadData();

    /**
     * Empty hooks that subclasses override to rebuild or refetch their lists; the id argument is
     * not used here.
     */
    public void refreshList() {}

    public void onReload(String id) {}
}
