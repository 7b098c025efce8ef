/*
 * Maps the REF01 and PRV02 reference qualifiers to constants, each with its X12 code and a
 * description. Parsing goes through fromEdi, which compares codes ignoring case, while storage
 * goes through the nested converters, which write and read the constant name, so a stored value
 * never holds the code.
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
 * Reference identification qualifiers (REF01, PRV02).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum ReferenceType implements EdiQualifier {
    /** The payee's federal tax id of an 835 (1000B REF*TJ). */
    TAX_ID("TJ", "Federal Taxpayer's Identification Number"),
    EMPLOYER_ID("EI", "Employer's Identification Number"),
    SSN("SY", "Social Security Number"),
    PROVIDER_TAXONOMY("PXC", "Health Care Provider Taxonomy Code"),
    ADMINISTRATIVE_REFERENCE_NUMBER("NT", "Administrative Reference Number"),
    AUTHORIZATION_NUMBER("BB", "Authorization Number"),
    PRIOR_AUTHORIZATION("G1", "Prior Authorization Number"),
    REFERRAL_NUMBER("9F", "Referral Number"),
    LINE_ITEM_CONTROL_NUMBER("6R", "Provider Control Number"),
    /**
     * Codes are compared as strings: "0K" starts with the digit zero, so an incoming "OK" with the
     * letter O matches neither this nor any other constant.
     */
    POLICY_FORM_ID("0K", "Policy Form Identifying Number"),
    MEDICAL_RECORD_NUMBER("EA", "Medical Record Identification Number"),
    CLAIM_NUMBER("D9", "Claim Number"),
    PAYER_CLAIM_CONTROL_NUMBER("1K", "Payor's Claim Number"),
    ORIGINAL_REFERENCE_NUMBER("F8", "Original Reference Number"),
    PAYER_ID("2U", "Payer Identification Number"),
    SUBSCRIBER_NUMBER("0F", "Subscriber Number"),
    GROUP_OR_POLICY_NUMBER("1L", "Group or Policy Number"),
    /**
     * Numeric codes such as "17" also compare as text, so "017" or " 17" finds no constant.
     */
    CLIENT_REPORTING_CATEGORY("17", "Client Reporting Category"),
    CLIENT_NUMBER("23", "Client Number"),
    MASTER_POLICY_NUMBER("38", "Master Policy Number"),
    /**
     * The twenty-one codes are all distinct, so no constant shadows another in fromEdi.
     */
    PATIENT_ACCOUNT_NUMBER("EJ", "Patient Account Number");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static ReferenceType fromEdi(String ediCode) {
        for (ReferenceType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, ReferenceType> {
        @Override
        public ReferenceType convert(@NotNull String value) {
            // A null stored value also gives null, as getEnumIgnoreCase returns null for null
            // input.
            return EnumUtils.getEnumIgnoreCase(ReferenceType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<ReferenceType, String> {
        @Override
        public String convert(ReferenceType value) {
            return value.name();
        }
    }
}
