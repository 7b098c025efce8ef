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
 * Hierarchical level codes (HL03).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum HierarchicalLevelType implements EdiQualifier {
    /**
     * fromEdi ignores case, so "pt" finds PATIENT and "ev" finds EVENT.
     */
    PROVIDER_OF_SERVICE("19", "Provider of Service"),
    INFORMATION_SOURCE("20", "Information Source"),
    INFORMATION_RECEIVER("21", "Information Receiver"),
    SUBSCRIBER("22", "Subscriber"),
    DEPENDENT("23", "Dependent"),
    EVENT("EV", "Event"),
    PATIENT("PT", "Patient"),
    SERVICES("SS", "Services");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static HierarchicalLevelType fromEdi(String ediCode) {
        // Every code is distinct, so only one constant can match and the order of the scan does
        // not matter.
        for (HierarchicalLevelType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, HierarchicalLevelType> {
        @Override
        public HierarchicalLevelType convert(@NotNull String value) {
            // Takes the stored enum name, such as "SUBSCRIBER", not the HL03 code "22". A code
            // passed here gives null.
            return EnumUtils.getEnumIgnoreCase(HierarchicalLevelType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<HierarchicalLevelType, String> {
        @Override
        public String convert(HierarchicalLevelType value) {
            // The constant name is the persistent form. Renaming a constant leaves values written
            // under the old name unreadable.
            return value.name();
        }
    }
}
