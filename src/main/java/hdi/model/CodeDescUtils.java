package hdi.model;

import hdi.edi.qualifier.EdiQualifier;
import hdi.model.enumtype.ProcType;

import java.util.regex.Pattern;

/**
 * Rules on code values that depend on their code type.
 */
public class CodeDescUtils {
    /** CPT (HCPCS level I): five digits, or four digits then F, T or U (categories II, III and PLA). */
    private static final Pattern CPT = Pattern.compile("\\d{4}[\\dFTU]");

    public static boolean isCptCode(EdiQualifier qualifier, String code) {
        // Needs both a CPT or HCPCS qualifier and a matching code; a null code gives false.
        // "99213" matches and "J1234" does not.
        return (qualifier == ProcType.HCPCS || qualifier == ProcType.CPT) && code != null && CPT.matcher(code).matches();
    }
}
