package com.iflytek.viafly.blc;

import com.iflytek.yd.business.OperationInfo;

/**
 * 提供用户运营中使用到的回调函数定义
 */
public interface OnOperationResultListener {

    /**
     * 回调函数
     */
    public abstract void onResult(int currentDialogIndex, OperationInfo info, long paramLong, int status);
}
