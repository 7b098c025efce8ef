package hdi.model.orgperson;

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
 * Gender codes (DMG03).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum GenderType implements EdiQualifier {
    MALE("M", "Male"),
    FEMALE("F", "Female"),
    UNKNOWN("U", "Unknown");

    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the code read from DMG03,
     * and desc is display text.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static GenderType fromEdi(String ediCode) {
        for (GenderType v : values()) {
            // Strings.CI.equals is null-safe. Every ediValue is non-null, so a null code matches
            // nothing, and "m" matches MALE.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, GenderType> {
        @Override
        public GenderType convert(@NotNull String value) {
            // This matches the constant name, not the EDI code: "male" gives MALE, but "M" gives
            // null.
            return EnumUtils.getEnumIgnoreCase(GenderType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<GenderType, String> {
        @Override
        public String convert(GenderType value) {
            // The name written here is read back by FromBson.
            return value.name();
        }
    }
}
