/*
 * Lists the X12 date/time qualifier codes used on claims, pairing each code with an optional
 * description. fromEdi turns an incoming code into a constant by scanning the constants in
 * declaration order. desc() falls back to text built from the constant name when no description
 * was given. toCodeEntity packages the code, that description and the constant name as a
 * CodeEntity of type X12_DATE_TIME_QUALIFIER_CODE, and ediEltId names DTP03 as the element
 * carrying these codes.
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
 * Type codes for date or time qualifier used on claims.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public enum DateType
        implements EdiQualifier {

    SERVICE("472", "Service Date"),
    STATEMENT("434", "Statement Dates"),
    ADMISSION("435", "Admission Date/Time"),
    DISCHARGE("096", "Discharge Time"),
    RECEIVED("050", "Received Date"),
    PROCESS("009", "Process Date"),
    ACUTE_MANIFESTATION("453", "Acute Manifestation Date"),
    INITIAL_TREATMENT("454", "Initial Treatment Date"),
    LAST_X_RAY("455", "Last X-Ray Date"),
    SHIPPED_DATE("011", "Shipped Date"),
    SERVICE_PERIOD_START("150", "Service Period Start Date"),
    SERVICE_PERIOD_END("151", "Service Period End Date"),
    STATEMENT_PERIOD_START("232", "Statement Period Start Date"),
    STATEMENT_PERIOD_END("233", "Statement Period End Date"),
    ONSET_OF_CURRENT_ILLNESS("431", "Onset of Current Symptoms Date"),
    LAST_SEEN("304", "Last Seen Date"),
    ACCIDENT("439", "Accident Date"),
    LAST_MENSTRUAL_PERIOD("484", "Last Menstrual Period Date"),
    PRESCRIPTION("471", "Prescription Date"),
    /**
     * A null description here means desc() builds the text from the constant name instead.
     */
    CERTIFICATION_REVISION_DATE("607", null),
    LAST_CERTIFICATION_DATE("461", null),
    DISABILITY_START_END("314", "Disability Period Start-End Dates"),
    DISABILITY_START("360", "Disability Period Start Date"),
    DISABILITY_END("361", "Disability Period End Date"),
    EXPIRATION("036", "Expiration Date"),
    PRODUCTION("405", "Production Date"),
    HEMOGLOBIN_TEST("738", "Most Recent Hemoglobin or Hematocrit Test Date"),
    CREATINE_TEST("739", "Most Recent Serum Creatine Test Date"),
    BEGIN_THERAPY("463", "Begin Therapy Date"),
    CLAIM_PAID("573", "Claim Paid Date"),
    COB_FROM("344", "Coordination of Benefits Start Date"),
    COB_TO("345", "Coordination of Benefits End Date"),
    EFFECTIVE("007", null),
    REPORT_START("090", null),
    REPORT_END("091", null),
    MAINTENANCE("303", null),
    ENROLLMENT("382", null),
    PAYMENT_COMMENCEMENT("388", null),
    LAST_DAY_WORKED("297", null),
    RETURN_TO_WORK("296", null),
    FIRST_VISIT_OR_CONSULTATION("444", null),
    APPLIANCE_PLACEMENT("452", null),
    REPLACEMENT("446", null),
    PRIOR_PLACEMENT("441", null),
    ESTIMATED("139", null),
    START("196", null),
    COMPLETION("198", null),

    /**
     * Not every code is numeric; because matching ignores case, "abc" also resolves to
     * ESTIMATED_BIRTH.
     */
    ESTIMATED_BIRTH("ABC", "Estimated Birth Date"),
    EVENT("AAH", "Event Date"),
    CERTIFICATION_ISSUE("102", "Certification Issue Date"),

    NONE("99999", "None");

    /**
     * Codes are compared as strings, so leading zeros matter: "096" finds DISCHARGE but "96" finds
     * nothing.
     */
    private final String ediValue;
    private final String desc;


    /**
     * Compares case-insensitively against each constant in declaration order and returns the first
     * match. An unknown code, or a null argument, falls through to return null rather than NONE,
     * so callers must handle null.
     */
    public static DateType fromEdi(String ediCode) {
        for (DateType v : DateType.values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /**
     * For example, EFFECTIVE was declared with a null description, so its text comes from
     * WordStringUtils.enumNameToDesc applied to the constant.
     */
    @Override
    public String desc() {
        if (desc != null) {
            return desc;
        }
        return WordStringUtils.enumNameToDesc(this);
    }

    /**
     * Uses desc() rather than the raw field, so constants declared without a description still get
     * text; the enum name is stored alongside the code.
     */
    @Override
    public CodeEntity toCodeEntity() {
        CodeEntity codeEnt = new CodeEntity(PrimaryCodeType.X12_DATE_TIME_QUALIFIER_CODE, null, this.ediValue);
        codeEnt.desc(this.desc());
        codeEnt.enumName(this.name());
        return codeEnt;
    }

    /**
     * Pairs the qualifier code type's enum name with a readable label.
     */
    private static final EdiQualifier SUBTYPE_FOR_CODE_ENT = new X12CodeTypeEnt(PrimaryCodeType.X12_DATE_TIME_QUALIFIER_CODE.name(),
            "X12 Date Time Qualifier Code");

    /**
     * Names the EDI element that carries these qualifier values.
     */
    @Override
    public String ediEltId() {
        return "DTP03";
    }
}
