/*
 * Generic card envelope: cardType holds a template code such as "001" through "005", and
 * cardContent holds the parsed payload, typed by T.
 */
package com.melvera.cardtemplate.bean;

/**
 * 描述：公共模版
 */

public class CMCardBase<T> {
    public static String TYPE_001 = "001";
    public static String TYPE_002 = "002";
    public static String TYPE_003 = "003";
    public static String TYPE_004 = "004";
    public static String TYPE_005 = "005";
    /**
     * 模版类型
     */
    public String cardType;
    /**
     * cardContent域的结果为标准json格式。
     */
    public T cardContent;
}
