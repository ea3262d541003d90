/*
 * Base for the fragments shown inside NewBaiduMapActivity. onCreateView reads the "havelogin" flag
 * and user name from the "HshConfigData" preferences. It then calls createContentView, initView,
 * initData and requestData in that order, so requestData can already use loginFlag, username and
 * the views. onResume reads the login state again, and the empty page and refresh methods are
 * hooks the host can call.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.activity.cityShipin.NewBaiduMapActivity;

public abstract class BaseShipinFragment extends Fragment {

    /**
     * Stays empty unless the stored "havelogin" value is exactly "true".
     */
    protected String username = "";
    protected SharedPreferences prefs;
    protected String loginFlag;
    protected NewBaiduMapActivity mapActivity;

    public Context context;

    /**
     * 创建内容视图
     */
    public abstract View createContentView();

    /**
     * 初始化视图
     */
    protected abstract void initView(View contentView);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 请求数据
     * 子类可根据登录状态自行发起
     */
    protected abstract void requestData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        prefs = this.context.getSharedPreferences("HshConfigData",
                Context.MODE_PRIVATE);
        loginFlag = prefs.getString("havelogin", "false");
        if ("true".equals(loginFlag)) {
            username = prefs.getString("username","");
        }

        // The host must be a NewBaiduMapActivity; any other activity makes this cast throw
        // ClassCastException.
        mapActivity = (NewBaiduMapActivity) context;

        // The view is built before initView receives it and before requestData runs, so subclasses
        // can look up their widgets in initView and use them when data arrives.
        View contentView = createContentView();

        initView(contentView);

        initData();

        requestData();

        return contentView;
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
            username = prefs.getString("username","");
        }
    }

    public void onPageShown() {
        //子类可重写
    }

    /**
     * 重新加载数据
     */
    public void onRefreshRequested(String flag) {

    }

    /**
     * 用已加载的数据刷新列表
     */
    public void refreshData(){

    }

    public void onPageHidden() {
        //子类可重写
    }
}
