package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.HighSpeedActivity;

/**
 * 视频模块 - Fragment 基类
 *
 * 提供所有子Fragment共有的功能和约定
 */
public abstract class BaseShipinFragment extends Fragment {

    /** 用户登录信息 */
    protected String username = "";
    protected String loginState;

    /** Fragment 上下文 */
    public Context activity;

    /** HighSpeedActivity 引用 */
    protected HighSpeedActivity highSpeedActivity;

    /** 共享偏好 */
    protected SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getActivity is null once detached. The prefs read below would then throw.
        activity = getActivity();
        prefs = activity.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        loginState = prefs.getString("havelogin", "false");
        if ("true".equals(loginState)) {
            // username stays "" unless the stored "havelogin" flag is exactly "true".
            username = prefs.getString("username", "");
        }

        // 获取HighSpeedActivity引用
        highSpeedActivity = (HighSpeedActivity) activity;

        // 创建内容视图
        View view = createContentView();

        // 初始化UI组件
        initViews(view);

        // 设置事件监听
        setupListeners();

        // 加载数据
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
        loginState = prefs.getString("havelogin", "false");
        if ("true".equals(loginState)) {
            username = prefs.getString("username", "");
        }
    }

    /**
     * 创建内容视图
     * @return 布局视图
     */
    public abstract View createContentView();

    /**
     * 初始化UI组件
     * @param view 根布局
     */
    protected abstract void initViews(View view);

    /**
     * 设置事件监听器
     */
    protected abstract void setupListeners();

    /**
     * 加载数据（首次显示时）
     */
    protected abstract void loadData();

    /**
     * 通用回调：当筛选条件改变时
     * @param date 新的过滤日期
     */
    public void onFilterChanged(String date) {
        // 默认什么都不做，子类可选择性重写
    }

    /**
     * 通用回调：当Fragment变为可见时
     * 子类可选择性重写
     */
    public void onShow() {
        // 默认什么都不做，子类可选择性重写
    }

    /**
     * 通用回调：当Fragment隐藏时
     * 子类可选择性重写
     */
    public void onHide() {
        // 默认什么都不做，子类可选择性重写
    }
}
