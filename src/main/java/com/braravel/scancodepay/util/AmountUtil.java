package com.braravel.scancodepay.util;

import java.math.BigDecimal;

/**
 * Amounts: the user types yuan, the server takes fen.
 */
public class AmountUtil {
    /** "12.5" gives "1250". */
    public static String formatAmount(String yuan) {
        // Rounds half up below the fen: "1.005" gives "101".
        return new BigDecimal(yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
