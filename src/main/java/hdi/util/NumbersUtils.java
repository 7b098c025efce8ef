package hdi.util;

import java.math.BigDecimal;

/**
 * Number helpers.
 */
public class NumbersUtils {

    /** Strips trailing zeros but keeps whole numbers at scale 0 ("100.00" gives "100", not "1E+2"); null gives null. */
    public static BigDecimal removeTrailingZerosUpToDecimal(BigDecimal number) {
        if (number == null) {
            return null;
        }
        BigDecimal stripped = number.stripTrailingZeros();
        // 100.00 strips to 1E+2 at scale -2. setScale(0) turns that back into 100 exactly, with no
        // rounding.
        return stripped.scale() < 0 ? stripped.setScale(0) : stripped;
    }
}
