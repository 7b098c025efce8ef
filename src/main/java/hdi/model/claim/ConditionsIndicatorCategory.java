/*
 * Maps the EDI qualifier codes for condition indicator categories to named constants, each
 * carrying its EDI code and a description. fromEdi turns an incoming EDI code into a constant. The
 * two nested converters store a constant in a BSON document by its Java name and read it back by
 * that name, so stored values never use the EDI code.
 */
package hdi.model.claim;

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

@Accessors(fluent = true)
@Getter
@RequiredArgsConstructor
public enum ConditionsIndicatorCategory implements EdiQualifier {
    AMBULANCE_CERTIFICATION("07", "Ambulance Certification"),
    CHIROPRACTIC_CERTIFICATION("08", "Chiropractic Certification"),
    OXYGEN_THERAPY_CERTIFICATION("11", "Oxygen Therapy Certification"),
    ACTIVITIES_PERMITTED("76" , "Activities Permitted"),
    MENTAL_STATUS("77", "Mental Status"),
    DME_CERTIFICATION("09", "DME Certification"),
    VISION_SPECTACLE_LENSES("E1", "Spectacle Lenses"),
    VISION_CONTACT_LENSES("E2", "Contact Lenses"),
    VISION_SPECTACLE_FRAMES("E3", "Spectacle Frames"),
    FUNCTIONAL_LIMITATIONS("75", "Functional Limitations"),
    /**
     * Shares code 75 with FUNCTIONAL_LIMITATIONS, so fromEdi("75") returns FUNCTIONAL_LIMITATIONS,
     * which is declared first. HOSPICE can still be stored and read back, because the converters
     * use names.
     */
    HOSPICE("75", "Hospice"),
    EPSDT_MUTUALLY_DEFINED("ZZ", "EPSDT - Mutually Defined"),
    ;

    private final String ediValue;
    private final String desc;

    /**
     * Scans the constants in declaration order and stops at the first case-insensitive match, so
     * "e1" gives VISION_SPECTACLE_LENSES. A null or unknown code gives null.
     */
    public static ConditionsIndicatorCategory fromEdi(String ediCode) {
        ConditionsIndicatorCategory retVal=null;
        for (ConditionsIndicatorCategory cat : ConditionsIndicatorCategory.values()) {
            if (Strings.CI.equals(ediCode, cat.ediValue)) {
                retVal = cat;
                break;
            }
        }
        return retVal;
    }

    @ReadingConverter
    public static class FromBson implements Converter<String, ConditionsIndicatorCategory> {
        @Override
        public ConditionsIndicatorCategory convert(@NotNull String value) {
            // Matches the stored constant name ignoring case, and gives null when the name matches
            // no constant.
            return EnumUtils.getEnumIgnoreCase(ConditionsIndicatorCategory.class, value);
        }
    }

    @WritingConverter
    public static class ToBson implements Converter<ConditionsIndicatorCategory, String> {
        @Override
        public String convert(ConditionsIndicatorCategory category) {
            return category.name();
        }
    }


}
