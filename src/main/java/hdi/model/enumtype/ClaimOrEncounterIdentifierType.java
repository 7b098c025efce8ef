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
 * Transaction type codes of the BHT segment (BHT06).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum ClaimOrEncounterIdentifierType implements EdiQualifier {
    /**
     * Compared as the string "31". Each ediValue must stay unique, ignoring case.
     */
    SUBROGATION_DEMAND("31", "Subrogation Demand"),
    CHARGEABLE("CH", "Chargeable"),
    REPORTING("RP", "Reporting"),
    RECEIPT_ACKNOWLEDGMENT("TH", "Receipt Acknowledgment Advisory");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static ClaimOrEncounterIdentifierType fromEdi(String ediCode) {
        // For example, fromEdi("ch") gives CHARGEABLE, while null or an unlisted code gives null.
        for (ClaimOrEncounterIdentifierType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, ClaimOrEncounterIdentifierType> {
        @Override
        public ClaimOrEncounterIdentifierType convert(@NotNull String value) {
            // Stored data holds names, so renaming a constant makes older stored values read back
            // as null.
            return EnumUtils.getEnumIgnoreCase(ClaimOrEncounterIdentifierType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<ClaimOrEncounterIdentifierType, String> {
        @Override
        public String convert(ClaimOrEncounterIdentifierType value) {
            // The value must not be null. The stored name does not depend on ediValue.
            return value.name();
        }
    }
}
