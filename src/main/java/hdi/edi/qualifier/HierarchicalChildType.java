package hdi.edi.qualifier;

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
 * Hierarchical child codes (HL04).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum HierarchicalChildType implements EdiQualifier {
    /**
     * fromEdi matches on the EDI code, while storage uses the constant name (see ToBson).
     */
    NO_CHILD("0", "No Subordinate HL Segment in This Hierarchical Structure"),
    HAS_CHILD("1", "Additional Subordinate HL Data Segment in This Hierarchical Structure");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static HierarchicalChildType fromEdi(String ediCode) {
        for (HierarchicalChildType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, HierarchicalChildType> {
        @Override
        public HierarchicalChildType convert(@NotNull String value) {
            // Takes the stored enum name, not the HL04 code. A stored "1" gives null here.
            return EnumUtils.getEnumIgnoreCase(HierarchicalChildType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<HierarchicalChildType, String> {
        @Override
        public String convert(HierarchicalChildType value) {
            // Stored values depend on constant names. Renaming a constant breaks reading of values
            // already stored under the old name.
            return value.name();
        }
    }
}
