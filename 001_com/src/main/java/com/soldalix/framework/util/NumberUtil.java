/*
 * Formats a double with a fixed count of decimals.
 */
package com.soldalix.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NumberUtil {

    /**
     * The number with the given count of decimals, rounded half up, e.g. 1.2345 with 3 gives
     * "1.235".
     */
    public static String formatNumber(double number, int decimals) {
        // BigDecimal.valueOf goes through Double.toString, so 1.2345 stays 1.2345 instead of its
        // binary expansion and rounds to 1.235. A negative count rounds left of the point, so
        // 1234.5 with -2 gives "1200". NaN or infinity throws NumberFormatException.
        return BigDecimal.valueOf(number).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
