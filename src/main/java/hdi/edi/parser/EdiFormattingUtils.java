package hdi.edi.parser;

/**
 * Formatting of EDI designator parts.
 */
public class EdiFormattingUtils {
    /** Two-digit element position, as in "NM101". */
    public static String formatEltPos(int position) {
        // Zero-padded to two digits: 1 gives "01", 12 gives "12". Positions of 100 and above keep
        // all their digits.
        return String.format("%02d", position);
    }
}
