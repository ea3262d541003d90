package com.braravel.scancodepay.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only what can still become an amount: digits, one point, two decimals.
 */
public class AmountInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit, so the whole result is checked, not
        // only the typed part.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        // null keeps the edit, "" drops it: "12.34" plus "5" gives "12.345", which is refused. An
        // empty field passes so it can be cleared.
        return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
    }
}
