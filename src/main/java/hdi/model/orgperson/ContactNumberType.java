/*
 * Names the PER qualifier kinds of a contact number. fromEdi resolves an incoming code, and
 * UNKNOWN is never returned from a code; it comes from ContactNumber.typeOrUnknown or from a
 * stored name.
 */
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
 * PER03/05/07: the kind of a contact number. UNKNOWN (no code) stands for a code not listed.
 */
@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
public enum ContactNumberType implements EdiQualifier {
    TELEPHONE("TE", "Telephone"),
    FAX("FX", "Fax"),
    EMAIL("EM", "Email"),
    EXTENSION("EX", "Telephone Extension"),
    UNKNOWN(null, "Unknown");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive; null for an unknown or null code. */
    public static ContactNumberType fromEdi(String ediCode) {
        // The null check keeps fromEdi(null) from returning UNKNOWN: Strings.CI.equals treats two
        // nulls as equal, so without it a missing qualifier would match UNKNOWN's null code.
        for (ContactNumberType v : values())
            if (v.ediValue != null && Strings.CI.equals(ediCode, v.ediValue)) return v;
        return null;
    }

    @ReadingConverter
    public static class FromBson implements Converter<String, ContactNumberType> {
        @Override public ContactNumberType convert(@NotNull String s) {
            return EnumUtils.getEnumIgnoreCase(ContactNumberType.class, s);
        }
    }

    @WritingConverter
    public static class ToBson implements Converter<ContactNumberType, String> {
        @Override public String convert(ContactNumberType enm) {
            // Writes the constant name, so UNKNOWN is stored as "UNKNOWN" and FromBson reads it
            // back as UNKNOWN, unlike an unlisted code passed to fromEdi.
            return enm.name();
        }
    }
}
