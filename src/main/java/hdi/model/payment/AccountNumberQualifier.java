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
 * Account number qualifiers of the BPR segment (BPR08, BPR14).
 */
@Getter
@Accessors(fluent = true)
@RequiredArgsConstructor
public enum AccountNumberQualifier implements EdiQualifier {
    /**
     * Codes are matched as text, so "da" also gives DEMAND_DEPOSIT.
     */
    DEMAND_DEPOSIT("DA", "Demand Deposit"),
    SAVINGS("SG", "Savings");

    /**
     * Lombok makes the fluent getters ediValue() and desc(). ediValue is the BPR08 or BPR14
     * qualifier.
     */
    private final String ediValue;
    private final String desc;

    /** Case-insensitive match on the EDI code; null for a null or unknown code. */
    public static AccountNumberQualifier fromEdi(String ediCode) {
        for (AccountNumberQualifier v : values()) {
            // This is a null-safe comparison. A null or unlisted qualifier gives null.
            if (Strings.CI.equals(ediCode, v.ediValue)) {
                return v;
            }
        }
        return null;
    }

    /** Reads a stored enum name, ignoring case; an unknown name gives null. */
    @ReadingConverter
    public static class FromBson implements Converter<String, AccountNumberQualifier> {
        @Override
        public AccountNumberQualifier convert(@NotNull String value) {
            // This matches constant names: "savings" gives SAVINGS, while "SG" gives null.
            return EnumUtils.getEnumIgnoreCase(AccountNumberQualifier.class, value);
        }
    }

    /** Stores the enum name, not the EDI code. */
    @WritingConverter
    public static class ToBson implements Converter<AccountNumberQualifier, String> {
        @Override
        public String convert(AccountNumberQualifier value) {
            // This writes the name, which FromBson reads back.
            return value.name();
        }
    }
}
