/*
 * Maps the diagnosis code-list qualifiers of HI elements to constants, each carrying its X12 code
 * and a description. fromEdi turns a parsed code into a constant, while the two nested converters
 * store and read the constant name instead, so the EDI code never reaches the database.
 */
package hdi.model.enumtype;

import hdi.edi.qualifier.EdiQualifier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.Strings;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;

/**
 * Diagnosis code list qualifiers (HI01-1 and following).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum DiagType implements EdiQualifier {
    /**
     * Every code here is distinct, so fromEdi finds at most one match and declaration order does
     * not change its result; "ABK" and "BK" differ in length and never match each other.
     */
    ICD_10_PRINCIPAL("ABK", "ICD-10-CM Principal Diagnosis"),
    ICD_10("ABF", "ICD-10-CM Diagnosis"),
    ICD_10_ADMITTING("ABJ", "ICD-10-CM Admitting Diagnosis"),
    ICD_10_PATIENT_REASON("APR", "ICD-10-CM Patient's Reason for Visit"),
    ICD_10_EXTERNAL_CAUSE("ABN", "ICD-10-CM External Cause of Injury"),
    ICD_9_PRINCIPAL("BK", "ICD-9-CM Principal Diagnosis"),
    ICD_9("BF", "ICD-9-CM Diagnosis"),
    ICD_9_ADMITTING("BJ", "ICD-9-CM Admitting Diagnosis"),
    ICD_9_PATIENT_REASON("PR", "ICD-9-CM Patient's Reason for Visit"),
    ICD_9_EXTERNAL_CAUSE("BN", "ICD-9-CM External Cause of Injury");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static DiagType fromEdi(String ediCode) {
        for (DiagType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        // Also reached for a null code, since no constant here has a null code.
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, DiagType> {
        @Override
        public DiagType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(DiagType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<DiagType, String> {
        @Override
        public String convert(DiagType value) {
            // Renaming a constant changes what is stored, so documents written under the old name
            // read back as null through FromBson.
            return value.name();
        }
    }
}
