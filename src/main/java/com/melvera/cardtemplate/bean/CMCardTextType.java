/*
 * Text card whose cardContent is a CMCardContentText. It holds style codes, "1"/"0" extend flags,
 * and an isHistory flag kept as a string that starts as "false".
 */
package com.melvera.cardtemplate.bean;

import java.io.Serializable;

public class CMCardTextType extends CMCardBase<CMCardContentText> implements Serializable {
    public static String STYLE_JUSTIFY = "justify";
    /**
     * 是否需要居中
     */
    public static String STYLE_CENTRAL = "central";
    public static final String EXTEND_YES = "1";
    public static final String EXTEND_NO = "0";

    /**
     * 是否是历史
     */
    public String isHistory = "false";
}
