package hdi.model.orgperson;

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
 * Provider codes (PRV01).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum ProviderType implements EdiQualifier {
    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the PRV01 code, and desc
     * is display text.
     */
    BILLING("BI", "Billing"),
    PERFORMING("PE", "Performing"),
    REFERRING("RF", "Referring"),
    ATTENDING("AT", "Attending"),
    OPERATING("OP", "Operating"),
    ADMITTING("AD", "Admitting"),
    SUPERVISING("SU", "Supervising"),
    PRIMARY_CARE("PC", "Primary Care Physician"),
    OTHER("OT", "Other Physician");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static ProviderType fromEdi(String ediCode) {
        for (ProviderType v : values()) {
            // A null code matches nothing and yields null. Case is ignored, so "bi" gives BILLING.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, ProviderType> {
        @Override
        public ProviderType convert(@NotNull String value) {
            // This matches the constant name, so "primary_care" gives PRIMARY_CARE, while the EDI
            // code "PC" gives null.
            return EnumUtils.getEnumIgnoreCase(ProviderType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<ProviderType, String> {
        @Override
        public String convert(ProviderType value) {
            // This writes the name, which FromBson reads back ignoring case.
            return value.name();
        }
    }
}
