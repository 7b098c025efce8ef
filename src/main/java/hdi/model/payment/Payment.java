/*
 * Builds one adjudicated 835 claim from its CLP segment and the segments below it.
 * populateFromSegInitial runs on the CLP: it reads the DRG, copies the current transaction, and
 * picks up the payer, the payee and any RDM seen so far. populateFromChildSeg then receives each
 * child segment's entity. It keeps service lines from any nested loop, but routes adjustments,
 * parties, adjudications, dates, references and supplemental values only from the claim's own loop
 * instance. The list getters return empty lists, and prepForApi strips the transaction's parties
 * before output.
 */
package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.EdiTransaction;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.Amount;
import hdi.model.ClaimOrPayment;
import hdi.model.DateTimePeriod;
import hdi.model.ObjectType;
import hdi.model.Quantity;
import hdi.model.Reference;
import hdi.model.ServiceLine;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.UbCodeType;
import hdi.model.orgperson.EntityRole;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.patientsubscriber.PatientSubscriber;
import hdi.util.CollectionUtils;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.StringUtils;
import org.bson.types.ObjectId;

/**
 * One adjudicated claim of an 835 (CLP, loop 2100) with its adjustments, parties, MOA/MIA, dates,
 * supplemental amounts and service lines (SVC, loop 2110); payer and payee are the transaction's
 * 1000A and 1000B parties.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Accessors(fluent = true)
@ToString
public class Payment extends BaseEdiEntity implements ClaimOrPayment {
    /**
     * Each new instance gets a fresh ObjectId hex string at construction.
     */
    @EdiElt.Exclude
    private String id = ObjectId.get().toHexString();
    /**
     * Final and fixed, so every Payment reports ObjectType.PAYMENT.
     */
    @EdiElt.Exclude
    private final ObjectType objectType = ObjectType.PAYMENT;
    @EdiElt.Exclude
    private String transactionId;
    @EdiElt(seg = "CLP", pos = 1) private String patientControlNumber;
    @EdiElt(seg = "CLP", pos = 2) private AdjudicatedClaimStatus claimStatus;
    @EdiElt(seg = "CLP", pos = 3) private BigDecimal chargeAmount;
    @EdiElt(seg = "CLP", pos = 4) private BigDecimal paymentAmount;
    @EdiElt(seg = "CLP", pos = 5) private BigDecimal patientResponsibilityAmount;
    @EdiElt(seg = "CLP", pos = 6) private String claimFilingIndicatorCode;
    @EdiElt(seg = "CLP", pos = 7) private String payerControlNumber;
    @EdiElt(seg = "CLP", pos = 8) private String facilityCode;
    @EdiElt(seg = "CLP", pos = 9) private String frequencyCode;
    /**
     * Set from CLP11 in populateFromSegInitial rather than by annotation, because it needs to be
     * wrapped in a CodeEntity.
     */
    @EdiElt.Exclude private CodeEntity drg;
    @EdiElt(seg = "CLP", pos = 12) private BigDecimal drgWeight;
    @EdiElt.Exclude private LocalDate statementDateFrom;
    @EdiElt.Exclude private LocalDate statementDateTo;
    @EdiElt.Exclude private LocalDate claimReceivedDate;
    @EdiElt.Exclude private LocalDate coverageExpirationDate;
    @EdiElt.Exclude private OrgOrPerson payer;
    @EdiElt.Exclude private OrgOrPerson payee;
    @EdiElt.Exclude private RemittanceDeliveryMethod remittanceDeliveryMethod;
    /**
     * No getter is generated, so the patient is reached through getPatientOrSubscriber.
     */
    @EdiElt.Exclude
    @Getter(AccessLevel.NONE)
    private PatientSubscriber patient;
    /**
     * No getter is generated, so the subscriber is reached through subscriberOnly.
     */
    @EdiElt.Exclude
    @Getter(AccessLevel.NONE)
    private PatientSubscriber subscriber;
    @EdiElt.Exclude private OrgOrPerson crossoverCarrier;
    /** Other 2100 parties: corrected insured (74), rendering provider (82), corrected payer (PR)... */
    @EdiElt.Exclude private List<OrgOrPerson> otherParties;
    @EdiElt.Exclude private OutpatientAdjudication outpatientAdjudication;
    @EdiElt.Exclude private InpatientAdjudication inpatientAdjudication;
    @EdiElt.Exclude private List<Adjustment> adjustments;
    @EdiElt.Exclude private List<Reference> references;
    @EdiElt.Exclude private List<Amount> supplementalAmounts;
    @EdiElt.Exclude private List<Quantity> supplementalQuantities;
    @EdiElt.Exclude private List<ServiceLine> lines;
    @EdiElt.Exclude
    @ToString.Exclude
    private EdiTransaction transaction;

    /**
     * Copies the current transaction (so that prepForApi does not touch the shared one) and takes
     * its payer, payee and the payee's RDM, which all precede the first claim.
     */
    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // CLP11 holds the DRG code. CLP10 is not read.
        String drgCode = seg.eltStringValByPosition(11);
        // A blank DRG leaves drg null, and the NON_NULL inclusion rule then omits it from JSON.
        if (StringUtils.isNotBlank(drgCode)) {
            drg = new CodeEntity(PrimaryCodeType.UB_CODE, UbCodeType.DRG, drgCode);
        }
        // Without parsing results or a current transaction, transaction, payer, payee and
        // remittanceDeliveryMethod all stay null, while the DRG set above is kept.
        if (results == null || results.curTransaction() == null) {
            return;
        }
        transaction = new EdiTransaction(results.curTransaction());
        payer = transaction.sender();
        payee = transaction.receiver();
        // Scans every entity of the transaction collected so far. If there are several RDMs, the
        // last one wins.
        for (EdiEntity ent : results.curTranEntities()) {
            if (ent instanceof RemittanceDeliveryMethod rdm) {
                remittanceDeliveryMethod = rdm;
            }
        }
    }

    /** Entities of the claim's own 2100 instance, and the service lines of its 2110 instances. */
    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // Checked before the loop test below, because service lines sit in nested 2110 loops and
        // would otherwise be rejected.
        if (segEnt instanceof ServiceLine line) {
            lines = CollectionUtils.addWithInit(lines, line);
        }
        // Everything below applies only to the claim's own 2100 instance, so, for example, a CAS
        // inside a service line never reaches the claim's adjustments.
        if (!this.seg.isSameLoopOf(seg)) {
            return;
        }
        if (segEnt instanceof GroupedAdjustments grouped) {
            // Flattens each CAS segment's triplets into one list, in segment order.
            adjustments = CollectionUtils.addAllWithInit(adjustments, grouped.adjustments());
        } else if (segEnt instanceof OrgOrPerson party) {
            addParty(party);
        } else if (segEnt instanceof OutpatientAdjudication moa) {
            outpatientAdjudication = moa;
        } else if (segEnt instanceof InpatientAdjudication mia) {
            inpatientAdjudication = mia;
        } else if (segEnt instanceof DateTimePeriod date) {
            addDate(date);
        } else if (segEnt instanceof Reference ref) {
            references = CollectionUtils.addWithInit(references, ref);
        } else if (segEnt instanceof Amount amount) {
            supplementalAmounts = CollectionUtils.addWithInit(supplementalAmounts, amount);
        } else if (segEnt instanceof Quantity quantity) {
            supplementalQuantities = CollectionUtils.addWithInit(supplementalQuantities, quantity);
        }
    }

    /**
     * A second QC or IL party replaces the first. The new PatientSubscriber has only its person
     * set, and relationship, group and payer responsibility stay null.
     */
    private void addParty(OrgOrPerson party) {
        if (party.entityRole() == EntityRole.PATIENT) {
            patient = new PatientSubscriber();
            patient.person(party);
        } else if (party.entityRole() == EntityRole.INSURED_SUBSCRIBER) {
            subscriber = new PatientSubscriber();
            subscriber.person(party);
        } else if (party.entityRole() == EntityRole.CROSSOVER_CARRIER) {
            crossoverCarrier = party;
        } else {
            otherParties = CollectionUtils.addWithInit(otherParties, party);
        }
    }

    /**
     * Date types other than these four are dropped without error.
     */
    private void addDate(DateTimePeriod date) {
        if (date.type() == DateType.STATEMENT_PERIOD_START) {
            statementDateFrom = date.date();
        } else if (date.type() == DateType.STATEMENT_PERIOD_END) {
            statementDateTo = date.date();
        } else if (date.type() == DateType.RECEIVED) {
            claimReceivedDate = date.date();
        } else if (date.type() == DateType.EXPIRATION) {
            coverageExpirationDate = date.date();
        }
    }

    /** The patient (NM1*QC), else the insured (NM1*IL). */
    @JsonIgnore
    public PatientSubscriber getPatientOrSubscriber() {
        // If both are present, the patient is returned and the subscriber is ignored.
        return patient != null ? patient : subscriber;
    }

    /** The insured (NM1*IL), present when the insured is not the patient. */
    public PatientSubscriber subscriberOnly() {
        return subscriber;
    }

    /** Claim remark codes of MOA and MIA. */
    public List<CodeEntity> remarks() {
        // MOA remarks come first, followed by MIA remarks.
        List<CodeEntity> remarks = null;
        if (outpatientAdjudication != null) {
            remarks = CollectionUtils.addAllWithInit(remarks, outpatientAdjudication.remarks());
        }
        if (inpatientAdjudication != null) {
            remarks = CollectionUtils.addAllWithInit(remarks, inpatientAdjudication.remarks());
        }
        // Returns an empty list when neither MOA nor MIA is present, or when both have no remarks.
        return CollectionUtils.getOrEmpty(remarks);
    }

    public List<OrgOrPerson> otherParties() {
        return CollectionUtils.getOrEmpty(otherParties);
    }

    public List<Adjustment> adjustments() {
        return CollectionUtils.getOrEmpty(adjustments);
    }

    public List<Reference> references() {
        return CollectionUtils.getOrEmpty(references);
    }

    public List<Amount> supplementalAmounts() {
        return CollectionUtils.getOrEmpty(supplementalAmounts);
    }

    public List<Quantity> supplementalQuantities() {
        return CollectionUtils.getOrEmpty(supplementalQuantities);
    }

    public List<ServiceLine> lines() {
        return CollectionUtils.getOrEmpty(lines);
    }

    /** Drops the transaction's parties from the API output: payer and payee carry them. */
    public void prepForApi() {
        // Clears the transaction's sender and receiver and cannot be undone. The payer and payee
        // fields keep their references, so the parties still appear once in the output.
        if (transaction != null) {
            transaction.sender(null);
            transaction.receiver(null);
        }
    }

    @Override
    public void setTransaction(EdiTransaction ediTransaction) {
        // Replaces the copy made in populateFromSegInitial. After this call, prepForApi clears the
        // parties of the transaction passed in here.
        transaction = ediTransaction;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
