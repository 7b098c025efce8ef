package hdi.model.claim;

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
 * Related causes codes (CLM11, UM05).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum RelatedCauseType implements EdiQualifier {
    /**
     * Each EDI value is a two-letter code, matched against CLM11 and UM05 element values.
     */
    AUTO_ACCIDENT("AA", "Auto Accident"),
    ANOTHER_PARTY_RESPONSIBLE("AP", "Another Party Responsible"),
    EMPLOYMENT("EM", "Employment"),
    OTHER_ACCIDENT("OA", "Other Accident");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static RelatedCauseType fromEdi(String ediCode) {
        for (RelatedCauseType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, RelatedCauseType> {
        @Override
        public RelatedCauseType convert(@NotNull String value) {
            // This matches constant names, not EDI codes, and getEnumIgnoreCase gives null for an
            // unknown name.
            return EnumUtils.getEnumIgnoreCase(RelatedCauseType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<RelatedCauseType, String> {
        @Override
        public String convert(RelatedCauseType value) {
            // Renaming a constant leaves earlier stored values unreadable.
            return value.name();
        }
    }
}
