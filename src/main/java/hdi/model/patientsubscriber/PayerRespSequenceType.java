package hdi.model.patientsubscriber;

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
 * Payer responsibility sequence codes (SBR01).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum PayerRespSequenceType implements EdiQualifier {
    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the one-letter SBR01
     * code.
     */
    PRIMARY("P", "Primary"),
    SECONDARY("S", "Secondary"),
    TERTIARY("T", "Tertiary"),
    UNKNOWN("U", "Unknown");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static PayerRespSequenceType fromEdi(String ediCode) {
        for (PayerRespSequenceType v : values()) {
            // This is a null-safe, case-insensitive match. A null or unlisted code such as "A"
            // gives null, not UNKNOWN.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, PayerRespSequenceType> {
        @Override
        public PayerRespSequenceType convert(@NotNull String value) {
            // This matches constant names: "secondary" gives SECONDARY, while "S" gives null.
            return EnumUtils.getEnumIgnoreCase(PayerRespSequenceType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<PayerRespSequenceType, String> {
        @Override
        public String convert(PayerRespSequenceType value) {
            // This writes the name, not the EDI letter; FromBson expects the name.
            return value.name();
        }
    }
}
