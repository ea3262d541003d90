package com.braravel.scancodepay.util;

/**
 * An amount in yuan: digits with at most two decimals, such as "12" or "0.05".
 */
public class AmountValidator {
    public static boolean isValid(String amount) {
        // Stricter than the input filter: "", "12." and ".5" fail here.
        return amount != null && amount.matches("\\d+(\\.\\d{1,2})?");
    }
}
