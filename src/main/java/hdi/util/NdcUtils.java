package hdi.util;

import org.apache.commons.lang3.StringUtils;

/**
 * National Drug Code (NDC) helpers.
 */
public class NdcUtils {

    /** The 5-4 labeler-product form of an 11-digit NDC: "00002143380" gives "00002-1433"; anything else gives null. */
    public static String productNdcTo54(String ndc11) {
        // StringUtils.length of null is 0, so null gives null. isNumeric rejects hyphens, so a
        // hyphenated NDC also gives null.
        if (StringUtils.length(ndc11) != 11 || !StringUtils.isNumeric(ndc11)) {
            return null;
        }
        // Keeps digits 1-5 and 6-9. The last two digits are dropped.
        return ndc11.substring(0, 5) + "-" + ndc11.substring(5, 9);
    }
}
