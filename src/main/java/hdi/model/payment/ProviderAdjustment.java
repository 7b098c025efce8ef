/*
 * Builds a provider-level adjustment record from a PLB segment. After the inherited population
 * step, mapPaymentAdjustments reads up to six reason/amount pairs, and the current parsing
 * transaction is copied so that payer and payee come from its sender and receiver. prepForApi and
 * prepForPersistence strip linked data before output or storage. prepSearchWords derives search
 * tokens, and consolidateAdjustments merges records sharing provider identifier and fiscal date.
 */
package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import hdi.codeent.CodeEntity;
import hdi.edi.EdiTransaction;
import hdi.edi.csv.PaymentCsv;
import hdi.edi.dict.annotations.EdiObj;
import hdi.edi.dict.annotations.ObjType;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.dict.annotations.PropDescConst;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.DataType;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.edi.parser.EltSet;
import hdi.edi.parser.TransactionType;
import hdi.model.ObjectType;
import hdi.model.RootObj;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.SearchWordsUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Transient;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@EdiObj(seg="PLB",
        jsonExample = "835/835-provider-level-adjustment",
        desc = "Provider level adjustment information for debit or credit transactions such as, accelerated payments, cost report settlements"
                + " for a fiscal year and timeliness report penalties unrelated to a specific claim or service")
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode
public class ProviderAdjustment extends BaseEdiEntity implements RootObj, PropDescConst {
	@EdiElt.Exclude
	@Prop(desc = "Unique object identifier assigned by the converter")
	@Getter
	@ToString.Exclude
	private String id = ObjectId.get().toHexString();

	@Transient
	@EdiElt.Exclude
	@Prop(desc = "Type of this object, always set to 'PROVIDER_ADJUSTMENT'")
	@ToString.Exclude
	@Getter protected final ObjectType objectType = ObjectType.PROVIDER_ADJUSTMENT;

	@Getter
	@Prop(desc = "ID of the parent transaction. Populated only if the transaction is converted into a top-level object ('transactionTopLevel=true')")
	private String transactionId;
	@Getter
	@EdiElt(pos=1, seg="PLB", isRequired = true)
	private String providerIdentifier;
	@Getter
	@EdiElt(pos=2, seg="PLB", isRequired = true)
	private LocalDate fiscalPeriodDate;
	@EdiElt.Exclude
	@Prop(objType=ObjType.PROVIDER_ADJUSTMENT_REASON_AMOUNT)
	@Getter
	private List<ProviderAdjustmentReasonAmount> adjustments = new ArrayList<>();
	@EdiElt.Exclude
	@Prop(masterClass = PaymentCsv.class)
	@Getter
	private OrgOrPerson payer;
	@EdiElt.Exclude
	@Prop(masterClass = PaymentCsv.class)
	@Getter
	private OrgOrPerson payee;
	@EdiElt.Exclude
	@Prop(objType = ObjType.TRANSACTION_835, desc = "Parent EDI transaction for this adjustment")
	@Getter
	@ToString.Exclude
	private EdiTransaction transaction;
	@JsonIgnore
	@EdiElt.Exclude
	private Set<String> searchWords;

	/**
	 * Gives a freshly built instance a PAYMENT-type transaction so it is non-null before parsing;
	 * populateFromSegInitial replaces it.
	 */
	public ProviderAdjustment() {
		this.transaction = new EdiTransaction();
		transaction.transactionType(TransactionType.PAYMENT);
	}

	@Override
	public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
		super.populateFromSegInitial(seg, results);
		adjustments = mapPaymentAdjustments(seg, results);

		// Reset first so that, with no current transaction, no earlier transaction is kept.
		// Otherwise the record holds its own EdiTransaction object built from the parser's current
		// one.
		this.transaction = new EdiTransaction();
		if (results != null && results.curTransaction() != null) {
			this.transaction = new EdiTransaction(results.curTransaction());
			this.payer = transaction.sender();
			// The payer identifier falls back to the transaction's payerIdentifier only when the
			// sender has none of its own.
			if (StringUtils.isNotBlank(transaction.payerIdentifier()) && payer != null && payer.identifier() == null) {
				payer.identifier(transaction.payerIdentifier());
			}
			this.payee = transaction.receiver();
		}
	}

	private List<ProviderAdjustmentReasonAmount> mapPaymentAdjustments(EdiSeg seg, EdiParsingResults results) {
		List<ProviderAdjustmentReasonAmount> adjustments = new ArrayList<>();

		// Reason and amount sit in adjacent positions 3-4, 5-6 through 13-14, so the loop visits
		// 3, 5, 7, 9, 11 and 13, giving at most six pairs.
		int startPos = 3;
		int lastPos = 13;
		for (int pos = startPos; pos <= lastPos; pos=pos+2) {
			Elt reasonElt = seg.eltByPosition(pos);
			Elt amountElt = seg.eltByPosition(pos+1);

			// A pair with only one of its two elements still yields an entry, with the other value
			// null. Each reason code entity is also registered with the parsing results when
			// results are present.
			if (reasonElt != null || amountElt != null) { //skip if both are null
				ProviderAdjustmentReasonAmount paymentAdjustment = mapPaymentAdjustment(reasonElt, amountElt);
				adjustments.add(paymentAdjustment);
				if (paymentAdjustment.reason() != null && results != null) {
					results.addCodeEntity(paymentAdjustment.reason());
				}
			}
		}

		return adjustments;
	}

	private ProviderAdjustmentReasonAmount mapPaymentAdjustment(Elt reasonElt, Elt amountElt) {
		BigDecimal amount = null;
		if (amountElt != null) {
			amount = amountElt.bigDecimalVal();
		}

		String reasonCode = null;
		String referenceIdentification = null;
		if (reasonElt != null) {
			// A composite reason element splits into the code (component 1) and the reference
			// identification (component 2). A simple element supplies only the code.
			if (reasonElt.dataType() == DataType.ELT_SET) {
				EltSet reasonSet = reasonElt.eltSet();

				Elt reasonCodeElt = reasonSet.eltByPosition(1);
				if (reasonCodeElt != null) {
					reasonCode = reasonCodeElt.stringVal();
				}
				Elt refElt = reasonSet.eltByPosition(2);
				if (refElt != null) {
					referenceIdentification = refElt.stringVal();
				}
			} else {
				reasonCode = reasonElt.stringVal();
			}
		}

		return new ProviderAdjustmentReasonAmount(reasonCode, referenceIdentification, amount);
	}

	/**
	 * Trims each reason code entity and drops the transaction's sender and receiver. It needs a
	 * non-null transaction, so call it before prepForPersistence.
	 */
	public void prepForApi() {
		trimCodeEntities();
		this.transaction.sender(null);
		this.transaction.receiver(null);
	}

	public List<CodeEntity> allCodeEntities() {
		List<CodeEntity> allCodeEntities = new ArrayList<>();
		for (ProviderAdjustmentReasonAmount adjustment : adjustments) {
			if (adjustment.reason() != null) {
				allCodeEntities.add(adjustment.reason());
			}
		}
		return allCodeEntities;
	}
	@JsonIgnore
	public BigDecimal getTotalAdjustmentAmount(){
		return adjustments.stream()
				.map(ProviderAdjustmentReasonAmount::amountOrZero)
				.reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	private void trimCodeEntities() {
		for (ProviderAdjustmentReasonAmount adjustment : adjustments) {
			if (adjustment.reason() != null) {
				adjustment.reason().trimNiceToHave();
			}
		}
	}

	/**
	 * Drops the transaction, payer and payee references so they are not stored with the record;
	 * transactionId is left as is.
	 */
	public void prepForPersistence() {
		transaction = null;
		payer = null;
		payee = null;
	}

	/**
	 * Tokens come from the provider identifier, the fiscal date's ISO string, the code entities'
	 * own search words and the tokenized reference identifications. prepTokens then applies the
	 * final processing to the set.
	 */
	public Set<String> prepSearchWords() {
		Set<String> tokens = new HashSet<>();
		tokens.add(providerIdentifier);
		if (fiscalPeriodDate != null) {
			tokens.add(fiscalPeriodDate.toString());
		}
		List<CodeEntity> codeEnts = allCodeEntities();
		for (CodeEntity codeEnt : codeEnts) {
			tokens.addAll(codeEnt.prepSearchWords());
		}
		for (ProviderAdjustmentReasonAmount adjustment : adjustments) {
			tokens.addAll(SearchWordsUtils.tokenizeTextFields(adjustment.referenceIdentification()));
		}
		return SearchWordsUtils.prepTokens(tokens);
	}

	/**
	 * Copies the identifier, date and transaction reference into a new list holding the same
	 * adjustment objects. id is freshly generated, and payer, payee and transactionId are not
	 * copied.
	 */
	public ProviderAdjustment(final ProviderAdjustment other) {
		this.providerIdentifier = other.providerIdentifier;
		this.fiscalPeriodDate = other.fiscalPeriodDate;
		adjustments = new ArrayList<>();
		if (other.adjustments != null) {
			this.adjustments.addAll(other.adjustments);
		}
		this.transaction = other.transaction;
	}

	/**
	 * Concatenates provider identifier and date string, leaving out missing parts, so two records
	 * with both missing share the empty key.
	 */
	private String getKey() {
		String key = "";
		if (providerIdentifier != null) {
			key+=providerIdentifier;
		}
		if (fiscalPeriodDate != null) {
			key += fiscalPeriodDate.toString();
		}
		return key;
	}

	/**
	 * The first record for each key is copied, and later records append their adjustments to that
	 * copy, so the input records' lists are not changed. E.g. three records, two sharing provider
	 * and date, give two results, one holding both lists' adjustments. Output order follows
	 * HashMap iteration, and the list from toList is unmodifiable.
	 */
	public static List<ProviderAdjustment> consolidateAdjustments(final List<ProviderAdjustment> providerAdjustments){
		Map<String, ProviderAdjustment> paMap = new HashMap<>();
		for (final ProviderAdjustment pa : providerAdjustments) {
			ProviderAdjustment consolidatedPa  = paMap.get(pa.getKey());
			if (consolidatedPa == null) {
				consolidatedPa = new ProviderAdjustment(pa);
				paMap.put(pa.getKey(), consolidatedPa);
				continue;
			}
			consolidatedPa.adjustments.addAll(pa.adjustments);
		}
		return paMap.values().stream().toList();
	}

	@Override
	public void setTransaction(final EdiTransaction ediTransaction) {
		transaction = ediTransaction;
	}

	@Override
	public void setTransactionId(final String transactionId) {
		this.transactionId = transactionId;
	}
}
