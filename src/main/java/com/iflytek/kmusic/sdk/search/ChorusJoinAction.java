/*
 * A stateless click action that only shows a fixed toast text; its single shared instance from
 * getInstance is bound to the chorus button in the song home header.
 */
package com.iflytek.kmusic.sdk.search;

import com.iflytek.utils.ToastUtils;
import com.iflytek.utils.function.Action;

/**
 * 合唱点击事件
 */
final class ChorusJoinAction implements Action {

    private static final ChorusJoinAction INSTANCE = new ChorusJoinAction();

    private ChorusJoinAction() {}

    static Action getInstance() {
        return INSTANCE;
    }

    @Override
    public void run() {
        ToastUtils.showText("not support now");
    }
}
