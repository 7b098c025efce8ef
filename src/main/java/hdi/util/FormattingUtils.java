package hdi.util;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Formats codes, amounts and numbers for display.
 */
public class FormattingUtils {

    /** "$1,234.50"; null gives "". */
    public static String formatAmountAsCurrency(BigDecimal amount) {
        // Locale.US fixes the dollar sign and comma grouping whatever the JVM default is. The
        // format rounds to two decimals.
        return amount == null ? "" : NumberFormat.getCurrencyInstance(Locale.US).format(amount);
    }

    /** The number with its own scale less trailing zeros, in plain notation ("1.50" gives "1.5"); null gives "". */
    public static String formatNumberBasedOnIntrinsicScale(BigDecimal number) {
        return number == null ? "" : NumbersUtils.removeTrailingZerosUpToDecimal(number).toPlainString();
    }

    /** "code - desc", or the code alone when desc is blank. */
    public static String formatCodeDesc(String code, String desc) {
        return concat(code, desc, " - ");
    }

    /** Joins the two parts with the separator, skipping a null or blank part. */
    public static String concat(String first, String second, String separator) {
        if (StringUtils.isBlank(first)) {
            // The second part is returned as is even when null or blank: concat("", null, " - ")
            // gives null.
            return second;
        }
        return StringUtils.isBlank(second) ? first : first + separator + second;
    }

    /** Category levels joined with " > ". */
    public static String formatCategoriesPath(List<String> levels) {
        // The list must not be null. An empty list gives "".
        return String.join(" > ", levels);
    }
}
