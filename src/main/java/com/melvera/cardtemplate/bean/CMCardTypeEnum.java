/*
 * Maps a cardType code to the reflective Type used to parse that card. Card001 pairs "001" with
 * CMCardTextType, and the anonymous CMTypeToken subclass captures that generic type.
 */
package com.melvera.cardtemplate.bean;

import com.melvera.cmallmedialib.utils.gson.reflect.CMTypeToken;

import java.lang.reflect.Type;

public enum CMCardTypeEnum {

    Card001("001", new CMTypeToken<CMCardTextType>() {
    }.getType());

    private String text;
    private Type value;

    CMCardTypeEnum(String text, Type value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public Type getValue() {
        return value;
    }

    /**
     * 获取cardType的对应
     */
    public static CMCardTypeEnum getByText(String text) {
        // A linear scan over all constants; it returns null when no code matches, and also for a
        // null argument, since equals is called on the constant's code.
        CMCardTypeEnum cmcte = null;
        for (CMCardTypeEnum cmctes : values()) {
            if (cmctes.getText().equals(text)) {
                cmcte = cmctes;
                break;
            }
        }
        return cmcte;
    }
}
