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
 * Unit or basis for measurement codes (SV103, SV204, CTP05-1, HSD03).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum UnitType implements EdiQualifier {
    /**
     * fromEdi("un") gives UNIT. A code not listed here, such as a blank string, gives null rather
     * than a default.
     */
    UNIT("UN", "Unit"),
    MINUTES("MJ", "Minutes"),
    DAYS("DA", "Days"),
    INTERNATIONAL_UNIT("F2", "International Unit"),
    GRAM("GR", "Gram"),
    MILLIGRAM("ME", "Milligram"),
    MILLILITER("ML", "Milliliter"),
    MONTHS("MO", "Months"),
    VISITS("VS", "Visits"),
    /**
     * ProcType's ABC uses "WK" too. The enums are separate, so each fromEdi resolves it only
     * within its own type.
     */
    WEEKS("WK", "Weeks"),
    YEARS("YR", "Years");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static UnitType fromEdi(String ediCode) {
        for (UnitType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, UnitType> {
        @Override
        public UnitType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(UnitType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<UnitType, String> {
        @Override
        public String convert(UnitType value) {
            // Stored as the constant name. A rename makes existing documents read back as null.
            return value.name();
        }
    }
}
