/*
 * Content of a text card: a name/value header, buttons, a title with a subtitle, a list of text
 * panels and an optional link. The nested classes are non-static, so each instance belongs to an
 * enclosing CMCardContentText; SubItem is the element type of CardTxtPanel.subItems.
 */
package com.melvera.cardtemplate.bean;

import java.util.List;

public class CMCardContentText {
    public CardHeader cardHeader;
    public List<Buttons> buttons;
    public CardTxtTitle cardTxtTitle;
    public List<CardTxtPanel> cardTxtPanel;

    public class SubItem {
        public String value21;
        public String value11;
        public String value12;
        public String itemStyle;
    }

    public class CardHeader {
        public String itemName;
        public String itemValue;
    }

    public class CardTxtTitle {
        public String title;
        public String subTitle;
    }

    public CardLink cardLink;

    public class CardLink {
        public String textContent;
        //点击链接跳转
        public String linkUrl;
    }
}
