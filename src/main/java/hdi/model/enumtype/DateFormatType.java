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
 * Date/time period format qualifiers (e.g. DTP02).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum DateFormatType implements EdiQualifier {
    DATE("D8", "Date Expressed in Format CCYYMMDD"),
    DATE_RANGE("RD8", "Range of Dates Expressed in Format CCYYMMDD-CCYYMMDD"),
    DATE_TIME("DT", "Date and Time Expressed in Format CCYYMMDDHHMM");

    /**
     * Lombok's fluent getter turns this field into ediValue(), the method EdiQualifier declares.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static DateFormatType fromEdi(String ediCode) {
        // Scans in declaration order and returns the first match. Codes are compared whole and
        // untrimmed, so fromEdi("rd8") gives DATE_RANGE but " RD8" gives null.
        for (DateFormatType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, DateFormatType> {
        @Override
        public DateFormatType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(DateFormatType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<DateFormatType, String> {
        @Override
        public String convert(DateFormatType value) {
            // Renaming a constant breaks reading of documents stored under the old name, since
            // FromBson then gives null.
            return value.name();
        }
    }
}
