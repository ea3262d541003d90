/*
 * Adapts an Action to View.OnClickListener so ActionBar's menu button can run it on each click.
 */
package com.iflytek.ui.view;

import android.view.View;

import com.iflytek.utils.function.Action;

/**
 * 转发的点击事件
 */
final class MenuClickListener implements View.OnClickListener{

    /**需要调用的事件*/
    private final Action callback;

    /**
     * callback is not checked here; in ActionBar, create is called only after a null Action has
     * been ruled out.
     */
    private MenuClickListener(Action callback) {
        this.callback = callback;
    }

    /**
     * 生成MenuClickListener
     *
     * @param callback 真正的点击事件
     * @return 包装后的点击事件
     */
    public final static View.OnClickListener create(Action callback) {
        return new MenuClickListener(callback);
    }

    @Override
    public final void onClick(View v) {
        //转发点击事件
        callback.run();
    }
}
