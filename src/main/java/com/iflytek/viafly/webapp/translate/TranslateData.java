package com.iflytek.viafly.webapp.translate;

/**
 * One translation: the text that was asked and its translation.
 */
public class TranslateData {
    private String original;
    private String translated;

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getTranslated() {
        return translated;
    }

    public void setTranslated(String translated) {
        this.translated = translated;
    }

    @Override
    public String toString() {
        return "TranslateData [original=" + original + ", translated=" + translated + "]";
    }
}
