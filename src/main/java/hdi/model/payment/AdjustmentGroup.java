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
 * Claim adjustment group codes (CAS01).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AdjustmentGroup implements EdiQualifier {
    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the CAS01 code.
     */
    CONTRACTUAL("CO", "Contractual Obligations"),
    CORRECTION("CR", "Corrections and Reversals"),
    OTHER("OA", "Other Adjustments"),
    PAYER_INITIATED("PI", "Payor Initiated Reductions"),
    PATIENT_RESPONSIBILITY("PR", "Patient Responsibility");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AdjustmentGroup fromEdi(String ediCode) {
        for (AdjustmentGroup v : values()) {
            // This is a null-safe, case-insensitive match: "pr" gives PATIENT_RESPONSIBILITY.
            // Unlisted codes give null.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AdjustmentGroup> {
        @Override
        public AdjustmentGroup convert(@NotNull String value) {
            // This matches constant names: "contractual" gives CONTRACTUAL, while "CO" gives null.
            return EnumUtils.getEnumIgnoreCase(AdjustmentGroup.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AdjustmentGroup, String> {
        @Override
        public String convert(AdjustmentGroup value) {
            // This writes the name, which FromBson reads back.
            return value.name();
        }
    }
}
