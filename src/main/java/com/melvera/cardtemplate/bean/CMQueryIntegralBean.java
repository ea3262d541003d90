/*
 * Query card with a header pair, text panels, a title block and buttons. Unlike the flow bean, its
 * nested classes are static, so they can be created without an enclosing instance.
 */
package com.melvera.cardtemplate.bean;

import java.io.Serializable;
import java.util.List;

public class CMQueryIntegralBean extends CMCardBase implements Serializable {
    public CardHeaderBean cardHeader;
    public List<CardTxtPanel> cardTxtPanel;
    public CardTxtTitleBean cardTxtTitle;
    public List<Buttons> buttons;

    public static class CardHeaderBean {
        public String itemName;
        public String itemValue;
    }

    public static class CardTxtTitleBean {
        public String title; // 标题
        public String subTitle; // 内容
    }
}
