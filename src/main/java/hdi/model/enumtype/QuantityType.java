/*
 * Lists the X12 quantity qualifier codes, each with an optional description. The enum follows the
 * same pattern as the date qualifiers. fromEdi finds a constant with a case-insensitive scan that
 * skips constants without a code. desc() derives text from the constant name when no description
 * is set. toCodeEntity builds a CodeEntity of type X12_QUANTITY_QUALIFIER_CODE from the code, the
 * resolved description and the enum name.
 */
package hdi.model.enumtype;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.qualifier.EdiQualifier;
import hdi.edi.qualifier.X12CodeTypeEnt;
import hdi.util.WordStringUtils;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.Strings;

/**
 * Type codes for various quantity units.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public enum QuantityType
        implements EdiQualifier {

    COVERED("CA", "Covered - Actual"),
    COINSURED("CD", "Coinsured - Actual"),
    LIFE_TIME_ACTUAL("LA", "Life-time Reserve - Actual"),
    LIFE_TIME_ESTIMATED("LE", "Life-time Reserve - Estimate"),
    NON_COVERED("NE", "Non-Covered - Estimated"),
    NOT_REPLACED_BLOOD_UNITS("NR", "Not Replaced Blood Units"),
    OUTLIER_DAYS("OU", "Outlier Days"),
    PATIENTS("PT", "Patients"),
    UNITS("FL", "Units"),
    PRESCRIPTION("PS", "Prescription"),
    DAYS("DY", "Days"),
    HOURS("HS", "Hours"),
    MONTHS("MN", "Months"),
    VISITS("VS", "Visits"),
    MEDICARE_MEDICAID_CAT_1("ZK", "Medicare of Medicaid Payment Cat. 1"),
    MEDICARE_MEDICAID_CAT_2("ZL", "Medicare of Medicaid Payment Cat. 2"),
    MEDICARE_MEDICAID_CAT_3("ZM", "Medicare of Medicaid Payment Cat. 3"),
    MEDICARE_MEDICAID_CAT_4("ZN", "Medicare of Medicaid Payment Cat. 4"),
    MEDICARE_MEDICAID_CAT_5("ZO", "Medicare of Medicaid Payment Cat. 5"),

    /**
     * These constants have no description, so desc() derives one from their names.
     */
    DEPENDENT_TOTAL("DT", null),
    EMPLOYEE_TOTAL("ET", null),
    TOTAL("TO", null),

    APPROVED("QA", null),
    REJECTED("QC", null),
    UNACKNOWLEDGED("AA", null),
    /**
     * Codes may be digits as well as letters; "90" is matched as a plain string.
     */
    ACKNOWLEDGED("90", null),

    NONE("99999", "None"),
    ;

    private final String ediValue;
    private final String desc;


    /**
     * Case-insensitive, so "fl" returns UNITS. A constant whose ediValue were null is skipped
     * rather than compared. An unmatched or null code returns null, not NONE.
     */
    public static QuantityType fromEdi(String ediCode) {
        for (QuantityType v : QuantityType.values()) {
            if (v.ediValue != null && Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String desc() {
        if (desc != null) {
            return desc;
        }
        return WordStringUtils.enumNameToDesc(this);
    }

    /**
     * Reports QTY02 as the element identifier for these codes.
     */
    @Override
    public String ediEltId() {
        return "QTY02";
    }

    /**
     * Takes its description from desc(), so constants with a null description such as TOTAL still
     * carry text in the code entity.
     */
    @Override
    public CodeEntity toCodeEntity() {
        CodeEntity codeEnt = new CodeEntity(PrimaryCodeType.X12_QUANTITY_QUALIFIER_CODE, null, this.ediValue);
        codeEnt.desc(this.desc());
        codeEnt.enumName(this.name());
        return codeEnt;
    }

    /**
     * Pairs the quantity qualifier code type's enum name with a readable label.
     */
    private static final EdiQualifier SUBTYPE_FOR_CODE_ENT = new X12CodeTypeEnt(PrimaryCodeType.X12_QUANTITY_QUALIFIER_CODE.name(),
            "X12 Quantity Qualifier Code");

}
