/*
 * A single-method contract that the indexed list beans implement through BaseIndexPinyinBean.
 */
package com.calnolor.wirelesscityahyd.bean.invitefriends;

public interface IIndexTargetInterface {
    /**
     * 获取当前用于索引和匹配的文字
     */
    String getTarget();
}
