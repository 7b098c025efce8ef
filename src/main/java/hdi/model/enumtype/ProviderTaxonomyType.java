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
 * Levels of the provider taxonomy hierarchy, the subtypes of a taxonomy code's categories.
 * Not an X12 qualifier, so it has no EDI code.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum ProviderTaxonomyType implements EdiQualifier {
    GROUPING("Grouping"),
    CLASSIFICATION("Classification"),
    SPECIALIZATION("Specialization");

    private final String desc;

    /**
     * The enum has no code field, so this override supplies EdiQualifier's ediValue() and always
     * gives null. The enum has no fromEdi.
     */
    @Override
    public String ediValue() {
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, ProviderTaxonomyType> {
        @Override
        public ProviderTaxonomyType convert(@NotNull String value) {
            // Matching ignores case, so "specialization" reads back as SPECIALIZATION.
            return EnumUtils.getEnumIgnoreCase(ProviderTaxonomyType.class, value);
        }
    }

    /** Stores the enum name. */
    @WritingConverter
    public static class ToBson implements Converter<ProviderTaxonomyType, String> {
        @Override
        public String convert(ProviderTaxonomyType value) {
            // Stored as the constant name ("GROUPING" and so on). Renaming a constant makes
            // FromBson give null for documents already stored.
            return value.name();
        }
    }
}
