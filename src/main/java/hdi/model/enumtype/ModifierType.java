package hdi.model.enumtype;

import hdi.edi.qualifier.EdiQualifier;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.EnumUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;

/**
 * Subtype of procedure modifier codes (SV101-3 to SV101-6 and the like).
 * Not an X12 qualifier, so it has no EDI code.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum ModifierType implements EdiQualifier {
    HCPCS_MODIFIER("HCPCS Modifier");

    private final String desc;

    /**
     * The enum has no code field, so this override supplies EdiQualifier's ediValue() and always
     * gives null. There is no fromEdi to look up a modifier by code.
     */
    @Override
    public String ediValue() {
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, ModifierType> {
        @Override
        public ModifierType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(ModifierType.class, value);
        }
    }

    /** Stores the enum name. */
    @WritingConverter
    public static class ToBson implements Converter<ModifierType, String> {
        @Override
        public String convert(ModifierType value) {
            // Stores "HCPCS_MODIFIER". A rename makes FromBson give null for data already stored.
            return value.name();
        }
    }
}
