/*
 * Holds one process-wide translate mode in a static field so that screens can share it. It starts
 * as CnToEn until setTranslateMode changes it.
 */
package com.iflytek.viafly;

import com.iflytek.viafly.webapp.translate.TranslateMode;

/**
 * 用于页面间数据传递的临时黑板
 */
public class HandleBlackboard {

    private static TranslateMode mTranslateMode = TranslateMode.CnToEn;

    public static TranslateMode getTranslateMode() {
        return mTranslateMode;
    }

    public static void setTranslateMode(TranslateMode translateMode) {
        HandleBlackboard.mTranslateMode = translateMode;
    }
}
