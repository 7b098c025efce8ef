/*
 * Pairs each PWK01 report type code with a label. fromEdi scans the constants for a code, and the
 * nested converters persist the Java name rather than the code. The codes are all distinct, so
 * each code maps to at most one constant.
 */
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
 * Attachment report type codes (PWK01).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AttachmentType implements EdiQualifier {
    /**
     * The codes are strings, and their leading zeros are part of the match.
     */
    REPORT_JUSTIFYING_TREATMENT("03", "Report Justifying Treatment Beyond Utilization Guidelines"),
    PROGRESS_REPORT("09", "Progress Report"),
    SUPPORT_DATA_FOR_VERIFICATION("77", "Support Data for Verification"),
    PRESCRIPTION("B2", "Prescription"),
    PHYSICIAN_ORDER("B3", "Physician Order"),
    REFERRAL_FORM("B4", "Referral Form"),
    DIAGNOSTIC_REPORT("DG", "Diagnostic Report"),
    DISCHARGE_SUMMARY("DS", "Discharge Summary"),
    LABORATORY_RESULTS("LA", "Laboratory Results"),
    MEDICAL_RECORD_ATTACHMENT("M1", "Medical Record Attachment"),
    OPERATIVE_NOTE("OB", "Operative Note"),
    SUPPORT_DATA_FOR_CLAIM("OZ", "Support Data for Claim"),
    PHYSICAL_THERAPY_NOTES("PN", "Physical Therapy Notes"),
    RADIOLOGY_REPORTS("RR", "Radiology Reports");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AttachmentType fromEdi(String ediCode) {
        for (AttachmentType v : values()) {
            // The comparison is on the whole string, so "3" does not match "03" and gives null.
            // "lA" matches LABORATORY_RESULTS because case is ignored.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AttachmentType> {
        @Override
        public AttachmentType convert(@NotNull String value) {
            // Expects a stored constant name such as "PRESCRIPTION", not the code "B2". An unknown
            // name gives null.
            return EnumUtils.getEnumIgnoreCase(AttachmentType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AttachmentType, String> {
        @Override
        public String convert(AttachmentType value) {
            // Persists the constant's Java name, so renaming a constant changes what is stored.
            // Values already saved under the old name would then read back as null.
            return value.name();
        }
    }
}
