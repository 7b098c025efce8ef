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
 * Transaction set identifier codes (ST01).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum TransactionSetType implements EdiQualifier {
    /**
     * The codes are digit strings, so ignoring case changes nothing. fromEdi("837") gives CLAIM,
     * while "837" padded or with a leading zero gives null.
     */
    CLAIM("837", "Health Care Claim"),
    PAYMENT("835", "Health Care Claim Payment/Advice"),
    ENROLLMENT("834", "Benefit Enrollment and Maintenance"),
    CLAIM_STATUS("277", "Health Care Information Status Notification"),
    SERVICES_REVIEW("278", "Health Care Services Review Information"),
    ACKNOWLEDGMENT("999", "Implementation Acknowledgment");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static TransactionSetType fromEdi(String ediCode) {
        // The first match in declaration order wins. All six codes are distinct.
        for (TransactionSetType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, TransactionSetType> {
        @Override
        public TransactionSetType convert(@NotNull String value) {
            return EnumUtils.getEnumIgnoreCase(TransactionSetType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<TransactionSetType, String> {
        @Override
        public String convert(TransactionSetType value) {
            // Persists "CLAIM", "PAYMENT" and so on rather than "837" or "835". Renaming a
            // constant makes stored documents read back as null.
            return value.name();
        }
    }
}
