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
 * Individual relationship codes (SBR02, PAT01, INS02).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum RelationshipType implements EdiQualifier {
    /**
     * Codes are compared as strings, so "1" does not match "01" and gives null.
     */
    SPOUSE("01", "Spouse"),
    SELF("18", "Self"),
    CHILD("19", "Child"),
    EMPLOYEE("20", "Employee"),
    UNKNOWN("21", "Unknown"),
    EX_SPOUSE("25", "Ex-Spouse"),
    ORGAN_DONOR("39", "Organ Donor"),
    CADAVER_DONOR("40", "Cadaver Donor"),
    LIFE_PARTNER("53", "Life Partner"),
    OTHER("G8", "Other Relationship");

    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the SBR02, PAT01 or INS02
     * code.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static RelationshipType fromEdi(String ediCode) {
        for (RelationshipType v : values()) {
            // This is a null-safe match, and case only matters for "G8": "g8" gives OTHER.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, RelationshipType> {
        @Override
        public RelationshipType convert(@NotNull String value) {
            // This matches constant names: "self" gives SELF, while the EDI code "18" gives null.
            return EnumUtils.getEnumIgnoreCase(RelationshipType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<RelationshipType, String> {
        @Override
        public String convert(RelationshipType value) {
            // The stored value is the name, such as "SELF", never "18".
            return value.name();
        }
    }
}
