/*
 * Callbacks that TransferBasePageView.onClick dispatches for taps on the three parts of the title
 * bar.
 */
package com.iflytek.transfer.view;

/**
 * 标题点击事件处理
 */
public interface TitleClickListener
{

    public void onLeftTitle();

    public void onMidTitle();

    public void onRightTitle();
}
