/*
 * One text panel: left and right titles, a right-title colour, a subtitle, sub items, an extend
 * flag, and an open flag that starts true.
 */
package com.melvera.cardtemplate.bean;

import java.util.List;

/**
 * 描述：文本内容
 */

public class CardTxtPanel {
    public String extend;
    public String subTitle;
    public List<CMCardContentText.SubItem> subItems;
    public String lTitle;
    public String rTitle;
    public String rTitleColor;
    public boolean open = true;

}
