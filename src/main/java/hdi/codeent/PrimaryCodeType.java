/*
 * Enumerates the broad kinds of healthcare codes; each constant carries a display description that
 * Lombok exposes through the fluent accessor desc().
 */
package hdi.codeent;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

/**
 * Broad kind of a healthcare code; the subtype (an EDI qualifier) narrows it.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum PrimaryCodeType {
    PROCEDURE("Procedure"),
    DIAGNOSIS("Diagnosis"),
    DRUG("Drug"),
    MODIFIER("Modifier"),
    UB_CODE("UB-04 Code"),
    FACILITY_TYPE("Facility Type"),
    ADJUSTMENT_REASON("Claim Adjustment Reason"),
    REMARK("Remittance Advice Remark"),
    X12_DATE_TIME_QUALIFIER_CODE("X12 Date Time Qualifier Code"),
    X12_ENTITY_IDENTIFIER_CODE("X12 Entity Identifier Code"),
    X12_QUANTITY_QUALIFIER_CODE("X12 Quantity Qualifier Code");

    /**
     * Set once per constant by the generated constructor from the string in parentheses, so
     * UB_CODE gets "UB-04 Code".
     */
    private final String desc;
}
