package com.melvera.cmallmediaui.bean;

/** How the rows of the message list are drawn; the rows use their own layouts, so nothing is set yet. */
public class CMMessageListItemStyle {
}
