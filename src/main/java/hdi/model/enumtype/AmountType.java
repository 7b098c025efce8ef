/*
 * Pairs each AMT01 code with a label. fromEdi looks up a constant by its EDI code. The two nested
 * Spring converters store and read the constant's Java name instead of the EDI code, so a stored
 * "PAYER_PAID" means code D. Each ediValue here is distinct, so no two constants can match one
 * code.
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
 * X12 amount qualifier codes (AMT01) of 837, 835 and 277CA.
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AmountType implements EdiQualifier {
    /**
     * The constants share no code, so the order of the declarations does not change which constant
     * fromEdi returns.
     */
    ALLOWED_ACTUAL("B6", "Allowed - Actual"),
    PATIENT_PAID("F5", "Patient Amount Paid"),
    PAYER_PAID("D", "Payer Amount Paid"),
    REMAINING_PATIENT_LIABILITY("EAF", "Remaining Patient Liability"),
    TAX("T", "Tax"),
    TOTAL_CLAIM_BEFORE_TAXES("T2", "Total Claim Before Taxes"),
    COVERAGE("AU", "Coverage Amount"),
    DISCOUNT("D8", "Discount Amount"),
    PER_DAY_LIMIT("DY", "Per Day Limit"),
    LATE_FILING_REDUCTION("KH", "Deduction Amount - Late Filing Reduction"),
    NEGATIVE_LEDGER_BALANCE("NL", "Negative Ledger Balance"),
    INTEREST("I", "Interest"),
    MEDICARE_MEDICAID_CAT_1("ZK", "Federal Medicare or Medicaid Payment Mandate - Category 1"),
    MEDICARE_MEDICAID_CAT_2("ZL", "Federal Medicare or Medicaid Payment Mandate - Category 2"),
    MEDICARE_MEDICAID_CAT_3("ZM", "Federal Medicare or Medicaid Payment Mandate - Category 3"),
    MEDICARE_MEDICAID_CAT_4("ZN", "Federal Medicare or Medicaid Payment Mandate - Category 4"),
    MEDICARE_MEDICAID_CAT_5("ZO", "Federal Medicare or Medicaid Payment Mandate - Category 5"),
    IN_PROCESS("YU", "In Process"),
    RETURNED("YY", "Returned");

    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AmountType fromEdi(String ediCode) {
        for (AmountType v : values()) {
            // Strings.CI.equals compares whole strings without regard to case and handles null.
            // "t2" matches only TOTAL_CLAIM_BEFORE_TAXES and not TAX, and a null code matches
            // nothing, so null is returned.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AmountType> {
        @Override
        public AmountType convert(@NotNull String value) {
            // Looks up by constant name, not by EDI code: "payer_paid" gives PAYER_PAID, while "D"
            // gives null.
            return EnumUtils.getEnumIgnoreCase(AmountType.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AmountType, String> {
        @Override
        public String convert(AmountType value) {
            // Writes name(), so TAX is stored as "TAX" rather than "T". FromBson reads that name
            // back to the same constant.
            return value.name();
        }
    }
}
