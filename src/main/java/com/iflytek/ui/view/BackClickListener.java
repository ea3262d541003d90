/*
 * Click handler used as the title bar's default back action; it finishes the Activity the bar was
 * created with.
 */
package com.iflytek.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 返回的点击事件
 */
final class BackClickListener implements View.OnClickListener{

    /**标题栏*/
    private final ActionBar bar;

    private BackClickListener(ActionBar bar) {
        this.bar = bar;
    }

    /**
     * 生成BackClickListener
     *
     * @param bar 当前的标题栏
     * @return 包装后的点击事件
     */
    public final static View.OnClickListener create(ActionBar bar) {
        return new BackClickListener(bar);
    }

    @Override
    public final void onClick(View v) {
        //关闭当前界面
        Context context = bar.getContext();
        // Does nothing when the bar's context is not itself an Activity, such as a ContextWrapper
        // around one.
        if (context != null && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
