package hdi.edi.qualifier;

import hdi.codeent.CodeEntity;

/**
 * An X12 code with its meaning. Implemented by the qualifier enums, which also provide a static
 * {@code fromEdi(String)} that returns null for an unknown code.
 */
public interface EdiQualifier {

    String name();

    String ediValue();

    String desc();

    /** The element that carries the code, when it is always the same one. */
    default String ediEltId() {
        return null;
    }

    /**
     * No primary type is set; only the EDI value, the description and the enum name are filled in.
     */
    default CodeEntity toCodeEntity() {
        CodeEntity codeEnt = new CodeEntity(null, ediValue());
        codeEnt.desc(desc());
        codeEnt.enumName(name());
        return codeEnt;
    }

    /** "ICD_10_PCS" gives "ICD-10-PCS". */
    static String enumNameToNameWithDashes(String enumName) {
        // Null stays null.
        return enumName == null ? null : enumName.replace('_', '-');
    }
}
