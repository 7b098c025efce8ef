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
 * Depository financial institution id qualifiers (BPR06, BPR12).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum DfiQualifier implements EdiQualifier {
    /**
     * Codes are matched as text, so "1" does not match "01" and gives null.
     */
    ABA("01", "ABA Transit Routing Number Including Check Digits"),
    CANADIAN_BANK("04", "Canadian Bank Branch and Institution Number");

    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the BPR06 or BPR12
     * qualifier.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static DfiQualifier fromEdi(String ediCode) {
        for (DfiQualifier v : values()) {
            // This is a null-safe comparison; a null qualifier gives null.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, DfiQualifier> {
        @Override
        public DfiQualifier convert(@NotNull String value) {
            // This matches constant names: "aba" gives ABA, while the EDI code "01" gives null.
            return EnumUtils.getEnumIgnoreCase(DfiQualifier.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<DfiQualifier, String> {
        @Override
        public String convert(DfiQualifier value) {
            // This writes the name, which FromBson reads back.
            return value.name();
        }
    }
}
