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
 * Drug product identification qualifiers (LIN02, SVC01-1).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum DrugIdentificationType implements EdiQualifier {
    /**
     * This is the only constant. fromEdi gives NDC for "N4" or "n4" and null for anything else,
     * including a null code.
     */
    NDC("N4", "NDC");

    /**
     * Lombok's fluent getter supplies ediValue(), the method EdiQualifier declares.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static DrugIdentificationType fromEdi(String ediCode) {
        for (DrugIdentificationType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, DrugIdentificationType> {
        @Override
        public DrugIdentificationType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(DrugIdentificationType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<DrugIdentificationType, String> {
        @Override
        public String convert(DrugIdentificationType value) {
            // Persists "NDC", the name. A rename leaves stored documents unreadable, and FromBson
            // then gives null.
            return value.name();
        }
    }
}
