/*
 * Lists the transaction handling codes as constants, each holding its EDI code and a description.
 * fromEdi looks up a constant by EDI code. The nested Spring Data converters store and read the
 * constant name instead, so the stored form and the EDI form differ.
 */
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

@RequiredArgsConstructor
@Getter
@Accessors(fluent = true)
public enum TransactionHandlingType implements EdiQualifier {
	PAYMENT_AND_ADVICE("C", "Payment and remittance advice"),
	PAYMENT_ONLY("D", "Payment"),
	NOTIFICATION_ONLY("H", "Notification"),
	INFORMATION_ONLY("I", "Remittance information"),
	PRENOTIFICATION("P", "Prenotification of future transfers"),
	SPLIT("U", "Split payment and remittance"),
	SPLIT_OR_PAYMENT_AND_ADVICE("X", "Handling party's option to split payment and remittance");

	private final String ediValue;
	private final String desc;

	/**
	 * Matching ignores case, so "c" returns PAYMENT_AND_ADVICE. An unknown or null code matches
	 * nothing and returns null.
	 */
	public static TransactionHandlingType fromEdi(String ediCode) {
		for (TransactionHandlingType v : values())
			if (v.ediValue!=null && Strings.CI.equals(ediCode, v.ediValue)) return v;
		return null;
	}

	@ReadingConverter
	public static class FromBson implements Converter<String,TransactionHandlingType> {
		/**
		 * Reads by constant name ignoring case, e.g. "split" gives SPLIT. A name that matches no
		 * constant gives null, and so does an EDI code such as "U".
		 */
		@Override public TransactionHandlingType convert(@NotNull String s) {
			return EnumUtils.getEnumIgnoreCase(TransactionHandlingType.class, s);
		}
	}

	@WritingConverter
	public static class ToBson implements Converter<TransactionHandlingType,String> {
		@Override public String convert(TransactionHandlingType enm) {
			return enm.name();
		}
	}
}
