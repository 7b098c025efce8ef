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
 * Entity type qualifiers (NM102).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum EntityType implements EdiQualifier {
    /**
     * The NM102 codes are the digit strings "1" and "2". fromEdi("1") gives PERSON, but "01" or "
     * 1" gives null because the code is neither trimmed nor parsed as a number.
     */
    PERSON("1", "Person"),
    NON_PERSON("2", "Non-Person Entity");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static EntityType fromEdi(String ediCode) {
        // The first match in declaration order wins. The two codes are distinct.
        for (EntityType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, EntityType> {
        @Override
        public EntityType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(EntityType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<EntityType, String> {
        @Override
        public String convert(EntityType value) {
            // Stored as "PERSON" or "NON_PERSON", not "1" or "2". Renaming a constant makes
            // FromBson give null for existing documents.
            return value.name();
        }
    }
}
