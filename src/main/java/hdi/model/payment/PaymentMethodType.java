package hdi.model.payment;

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
 * Payment method codes (BPR04).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum PaymentMethodType implements EdiQualifier {
    ACH("ACH", "Automated Clearing House (ACH)"),
    FINANCIAL_INSTITUTION_OPTION("BOP", "Financial Institution Option"),
    CHECK("CHK", "Check"),
    WIRE_TRANSFER("FWT", "Federal Reserve Funds/Wire Transfer - Nonrepetitive"),
    NON_PAYMENT("NON", "Non-Payment Data");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static PaymentMethodType fromEdi(String ediCode) {
        // Strings.CI.equals treats two nulls as equal, but no constant has a null code, so a null
        // argument reaches the null return.
        for (PaymentMethodType v : values()) {
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, PaymentMethodType> {
        @Override
        public PaymentMethodType convert(@NotNull String value) {
            // Matches the constant name: "check" gives CHECK, but the EDI code "CHK" gives null
            // because stored values are names.
            return EnumUtils.getEnumIgnoreCase(PaymentMethodType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<PaymentMethodType, String> {
        @Override
        public String convert(PaymentMethodType value) {
            // Pairs with FromBson, which reads the name back. Changing an EDI code or description
            // therefore leaves stored values readable.
            return value.name();
        }
    }
}
