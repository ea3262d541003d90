/*
 * Callback that TransferMainView fires when its bottom mic image is tapped.
 */
package com.iflytek.transfer.view;

/**
 * 底部麦克风按钮的点击处理
 */
public interface BottomMicClickListener
{
    public void onBottomMicClick();
}
