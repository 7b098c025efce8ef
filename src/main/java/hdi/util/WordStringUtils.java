package hdi.util;

import org.apache.commons.lang3.Strings;
import org.apache.commons.text.WordUtils;

/**
 * Turns enum names and flags into display words.
 */
public class WordStringUtils {

    /** "EX_SPOUSE" gives "Ex Spouse". */
    public static String enumNameToDesc(Enum<?> enm) {
        // enm must not be null. capitalizeFully lowercases all letters after each word's first.
        return WordUtils.capitalizeFully(enm.name().replace('_', ' '));
    }

    /** "Y" gives "Yes", "N" gives "No" (ignoring case); any other value is returned as is. */
    public static String decodeYN(String flag) {
        if (Strings.CI.equals(flag, "Y")) {
            return "Yes";
        }
        // A null flag is returned as null.
        return Strings.CI.equals(flag, "N") ? "No" : flag;
    }
}
