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
 * Levels of the RBCS (BETOS) classification, the subtypes of a procedure code's categories.
 * Not an X12 qualifier, so it has no EDI code.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum RbcsCategoryType implements EdiQualifier {
    /**
     * The description carries the "RBCS" prefix but the stored name does not: CATEGORY is written
     * as "CATEGORY".
     */
    CATEGORY("RBCS Category"),
    SUBCATEGORY("RBCS Subcategory"),
    FAMILY("RBCS Family");

    private final String desc;

    /**
     * The enum has no code field, so this override supplies EdiQualifier's ediValue() and always
     * gives null. There is no fromEdi.
     */
    @Override
    public String ediValue() {
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, RbcsCategoryType> {
        @Override
        public RbcsCategoryType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(RbcsCategoryType.class, value);
        }
    }

    /** Stores the enum name. */
    @WritingConverter
    public static class ToBson implements Converter<RbcsCategoryType, String> {
        @Override
        public String convert(RbcsCategoryType value) {
            // Stored as the constant name. A rename makes FromBson give null for existing
            // documents.
            return value.name();
        }
    }
}
