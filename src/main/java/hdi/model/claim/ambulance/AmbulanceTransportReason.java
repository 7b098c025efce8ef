/*
 * Maps the one-letter CR104 codes to enum constants with readable descriptions. fromEdi looks
 * constants up by their EDI code, while the BSON converters store and read the constant name.
 * Because those are different keys, the EDI codes and the constant names can each change only with
 * care.
 */
package hdi.model.claim.ambulance;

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
 * Ambulance transport reason codes (CR104).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AmbulanceTransportReason implements EdiQualifier {
    /**
     * fromEdi compares against these letters ignoring case, so both "a" and "A" give this
     * constant.
     */
    NEAREST_FACILITY("A", "Patient was transported to nearest facility for care of symptoms, complaints, or both"),
    PREFERRED_PHYSICIAN("B", "Patient was transported for the benefit of a preferred physician"),
    NEAR_FAMILY("C", "Patient was transported for the nearness of family members"),
    SPECIALIST("D", "Patient was transported for the care of a specialist or for availability of specialized equipment"),
    REHABILITATION("E", "Patient Transferred to Rehabilitation Facility");

    /**
     * Only fromEdi uses this code; stored records use name() instead.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AmbulanceTransportReason fromEdi(String ediCode) {
        for (AmbulanceTransportReason v : values()) {
            // Strings.CI.equals treats null as unequal to any code, so a null input runs through
            // the loop and returns null.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AmbulanceTransportReason> {
        @Override
        public AmbulanceTransportReason convert(@NotNull String value) {
            // Because stored values are constant names, renaming a constant makes this return null
            // for records written under the old name.
            return EnumUtils.getEnumIgnoreCase(AmbulanceTransportReason.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AmbulanceTransportReason, String> {
        @Override
        public String convert(AmbulanceTransportReason value) {
            return value.name();
        }
    }
}
