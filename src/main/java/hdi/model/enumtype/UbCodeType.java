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
 * UB-04 code types: revenue codes, the HI code list qualifiers of value, occurrence, condition,
 * DRG and treatment codes, and the facility code qualifiers (UM04-2).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum UbCodeType implements EdiQualifier {
    /** "NU" (NUBC codes) is the 835 SVC01-1 qualifier of a revenue code; 837 SV201 carries no qualifier. */
    REVENUE_CODE("NU", "Revenue Code"),
    VALUE("BE", "Value Code"),
    OCCURRENCE("BH", "Occurrence Code"),
    OCCURRENCE_SPAN("BI", "Occurrence Span Code"),
    CONDITION("BG", "Condition Code"),
    DRG("DR", "DRG"),
    TREATMENT("TC", "Treatment Code"),
    /**
     * The one-letter codes "A" and "B" match only alone. fromEdi compares whole strings, so they
     * never match as a prefix of "BE", "BH", "BI" or "BG".
     */
    FACILITY_TYPE("A", "Facility Type"),
    PLACE_OF_SERVICE("B", "Place of Service");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static UbCodeType fromEdi(String ediCode) {
        // All codes are distinct, so declaration order does not affect fromEdi. "dr" gives DRG.
        for (UbCodeType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, UbCodeType> {
        @Override
        public UbCodeType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(UbCodeType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<UbCodeType, String> {
        @Override
        public String convert(UbCodeType value) {
            // The name is stored. Renaming a constant makes FromBson give null for existing data.
            return value.name();
        }
    }
}
