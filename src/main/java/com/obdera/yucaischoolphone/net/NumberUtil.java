package com.obdera.yucaischoolphone.net;

import java.math.BigDecimal;

/**
 * Number text for score fields.
 */
public class NumberUtil {

    /** The number without trailing zeros: 5.0 gives "5", 2.50 gives "2.5". */
    public static String formatNumber(double number) {
        if (number == 0) {
            return "0";
        }
        return BigDecimal.valueOf(number).stripTrailingZeros().toPlainString();
    }
}
