/*
 * Plain holder for one button's settings, every field a string, used in the buttons lists of
 * CMCardContentText, CMQueryFlowDetailBean and CMQueryIntegralBean.
 */
package com.melvera.cardtemplate.bean;

public class Buttons {
    /**
     * 服务序列号
     */
    public String serviceSeq;
    public String actionType;
    /**
     * 验证链接
     */
    public String verifyUrl;
    /**
     * 按钮颜色
     */
    public String buttonColor;
    /**
     * 按钮标题颜色
     */
    public String buttonTitleColor;
    /**
     * 按钮文字
     */
    public String buttonText;
    /**
     * 是否有分割线
     */
    public String buttonBorder;
    /**
     * 按钮链接
     */
    public String buttonUrl;
    public String authType;
}
