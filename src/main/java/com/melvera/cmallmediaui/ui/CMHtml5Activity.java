package com.melvera.cmallmediaui.ui;

import com.melvera.cardtemplate.ui.CMCardHtml5Activity;

/** The chat's web page (recharge), shown as a card's page is: the "url" of the "bundle" extra. */
public class CMHtml5Activity extends CMCardHtml5Activity {
}
