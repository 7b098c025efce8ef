/*
 * Maps the CLP02 claim status codes to enum constants for parsing, and converts them to and from
 * database strings by constant name. fromEdi turns an incoming code into a constant, and null
 * stays the result when nothing matches. FromBson and ToBson both work on name(), never on the EDI
 * code, so stored values stay valid if a code changes but break if a constant is renamed.
 */
package hdi.model.payment;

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
 * Claim status codes of an adjudicated claim (CLP02).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AdjudicatedClaimStatus implements EdiQualifier {
    PRIMARY("1", "Processed as Primary"),
    SECONDARY("2", "Processed as Secondary"),
    TERTIARY("3", "Processed as Tertiary"),
    DENIED("4", "Denied"),
    /**
     * The forwarded statuses are separate constants, so a check for primary processing has to test
     * both PRIMARY and PRIMARY_FORWARDED.
     */
    PRIMARY_FORWARDED("19", "Processed as Primary, Forwarded to Additional Payer(s)"),
    SECONDARY_FORWARDED("20", "Processed as Secondary, Forwarded to Additional Payer(s)"),
    TERTIARY_FORWARDED("21", "Processed as Tertiary, Forwarded to Additional Payer(s)"),
    REVERSAL("22", "Reversal of Previous Payment"),
    NOT_OUR_CLAIM_FORWARDED("23", "Not Our Claim, Forwarded to Additional Payer(s)"),
    PREDETERMINATION("25", "Predetermination Pricing Only - No Payment");

    /**
     * Lombok exposes these two fields as the fluent getters ediValue() and desc().
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AdjudicatedClaimStatus fromEdi(String ediCode) {
        // Compares whole strings, so "1" matches PRIMARY and never PRIMARY_FORWARDED ("19"). "22"
        // gives REVERSAL. The codes are distinct, so the scan order does not matter.
        for (AdjudicatedClaimStatus v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        // An unknown code returns null instead of throwing, so a claim with an unlisted status
        // still parses.
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AdjudicatedClaimStatus> {
        @Override
        public AdjudicatedClaimStatus convert(@NotNull String value) {
            // Works on constant names, so "denied" gives DENIED, but a raw EDI code such as "4"
            // gives null.
            return EnumUtils.getEnumIgnoreCase(AdjudicatedClaimStatus.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AdjudicatedClaimStatus, String> {
        @Override
        public String convert(AdjudicatedClaimStatus value) {
            // Writes "DENIED", not "4", which is the form FromBson reads back.
            return value.name();
        }
    }
}
