/*
 * Maps the NM108/N103 identification code qualifiers to constants with their X12 code and
 * description. fromEdi resolves an incoming code by case-insensitive comparison, and the nested
 * converters store and read the constant name rather than the code.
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
 * Identification code qualifiers of NM1/N1 (NM108, N103).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum IdentificationType implements EdiQualifier {
    NPI("XX", "NPI"),
    TAX_ID("FI", "Federal Taxpayer's Identification Number"),
    EMPLOYER_ID("24", "Employer's Identification Number"),
    SSN("34", "Social Security Number"),
    MEMBER_ID("MI", "Member Identification Number"),
    PAYER_ID("PI", "Payor Identification"),
    ETIN("46", "Electronic Transmitter Identification Number (ETIN)"),
    PLAN_ID("XV", "Centers for Medicare and Medicaid Services PlanID"),
    HEALTH_INSURANCE_CLAIM_NUMBER("HN", "Health Insurance Claim (HIC) Number"),
    STANDARD_HEALTH_ID("II", "Standard Unique Health Identifier"),
    /**
     * "C" is the only one-letter code; whole strings are compared, so "c" matches it but "CX" does
     * not.
     */
    INSURED_CHANGED_ID("C", "Insured's Changed Unique Identification Number"),
    /**
     * All twelve codes are distinct, so the first match fromEdi finds is the only one.
     */
    MUTUALLY_DEFINED("ZZ", "Mutually Defined");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static IdentificationType fromEdi(String ediCode) {
        for (IdentificationType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, IdentificationType> {
        @Override
        public IdentificationType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(IdentificationType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<IdentificationType, String> {
        @Override
        public String convert(IdentificationType value) {
            // Some constant names, such as TAX_ID and SSN, also exist in ReferenceType; the stored
            // name does not say which enum it came from, so a stored value is only meaningful
            // together with the enum its field uses.
            return value.name();
        }
    }
}
