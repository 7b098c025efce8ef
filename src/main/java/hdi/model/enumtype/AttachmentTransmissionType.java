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
 * Attachment transmission codes (PWK02).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AttachmentTransmissionType implements EdiQualifier {
    /**
     * Each ediValue must stay unique, ignoring case. fromEdi returns the first match in
     * declaration order.
     */
    AVAILABLE_ON_REQUEST("AA", "Available on Request at Provider Site"),
    BY_MAIL("BM", "By Mail"),
    ELECTRONICALLY_ONLY("EL", "Electronically Only"),
    EMAIL("EM", "E-Mail"),
    FILE_TRANSFER("FT", "File Transfer"),
    BY_FAX("FX", "By Fax");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AttachmentTransmissionType fromEdi(String ediCode) {
        // For example, fromEdi("fx") gives BY_FAX, and an unlisted code such as "ZZ" gives null.
        for (AttachmentTransmissionType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AttachmentTransmissionType> {
        @Override
        public AttachmentTransmissionType convert(@NotNull String value) {
            // Stored data holds names, so renaming a constant makes older stored values read back
            // as null.
            return EnumUtils.getEnumIgnoreCase(AttachmentTransmissionType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AttachmentTransmissionType, String> {
        @Override
        public String convert(AttachmentTransmissionType value) {
            // The value must not be null. Changing an ediValue does not alter what is stored.
            return value.name();
        }
    }
}
