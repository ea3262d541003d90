/*
 * A page indicator contract: a drawing base size and the current index.
 */
package com.iflytek.view;

public interface IndexIndicator {

    /**
     * 设置绘图基准
     */
    void setPointerSize(int mark);

    /**
     * 设置当前页
     */
    void setCurrentIndex(int index);

}
