/*
 * Builds one 837 claim from its CLM segment and from the segments parsed under it, and exposes
 * what it collected through getters that never return null lists. populateFromSegInitial runs on
 * the CLM segment itself. It splits the CLM05 composite and takes three things from entities the
 * transaction already built: billing and pay-to parties whose enclosing loop holds this claim, and
 * the enclosing subscriber and patient. populateFromDescendantSeg then sorts each later entity
 * into providers, service lines, teeth or the claim-loop lists. 2310 and 2420 providers are passed
 * straight to claimTransaction, so that link must already be set when they arrive.
 */
package hdi.model.claim;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnore;

import hdi.codeent.CodeEntity;
import hdi.edi.EdiTransaction;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.EltSet;
import hdi.edi.parser.SegmentType;
import hdi.edi.parser.TransactionType;
import hdi.model.Amount;
import hdi.model.Attachment;
import hdi.model.ClaimOrPayment;
import hdi.model.DateTimePeriod;
import hdi.model.Note;
import hdi.model.ObjectType;
import hdi.model.Reference;
import hdi.model.ServiceLine;
import hdi.model.claim.ambulance.AmbulanceTransportInfo;
import hdi.model.claim.dme.DmeCertification;
import hdi.model.dental.OrthodonticInfo;
import hdi.model.dental.ToothInfo;
import hdi.model.dental.ToothStatus;
import hdi.model.enumtype.DiagType;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.patientsubscriber.PatientSubscriber;
import hdi.util.CollectionUtils;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.apache.commons.lang3.Strings;
import org.bson.types.ObjectId;

/**
 * CLM: an 837 claim (professional, institutional or dental) with its dates, references, amounts,
 * codes, lines, subscriber, patient and providers, including the billing and pay-to providers of
 * its 2000A level.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class Claim extends BaseEdiEntity implements ClaimOrPayment {
    /**
     * Each new instance gets a fresh ObjectId hex string, so two claims parsed from the same file
     * still get distinct ids.
     */
    @ToString.Exclude @EdiElt.Exclude private String id = ObjectId.get().toHexString();
    @ToString.Exclude @EdiElt.Exclude private final ObjectType objectType = ObjectType.CLAIM;
    @ToString.Exclude @EdiElt.Exclude private String transactionId;
    @ToString.Exclude @EdiElt.Exclude private EdiTransaction transaction;
    /**
     * This is set only through claimTransaction(...), and it is kept out of JSON, toString and
     * element mapping.
     */
    @JsonIgnore @ToString.Exclude @EdiElt.Exclude private ClaimTransaction claimTransaction;

    @EdiElt(pos = 1, isRequired = true) private String patientControlNumber;
    @EdiElt(pos = 2, isRequired = true) private BigDecimal chargeAmount;
    /** CLM05-1, place of service or facility type code. */
    @EdiElt(pos = 5, isRequired = true) private String facilityCode;
    /** CLM05-2 and CLM05-3. */
    @EdiElt.Exclude private String facilityCodeQualifier;
    /**
     * This is not mapped by the annotation; populateFromSegInitial fills it from component 3 of
     * CLM05.
     */
    @EdiElt.Exclude private String frequencyCode;
    @EdiElt(pos = 6) private Boolean providerSignatureIndicator;
    @EdiElt(pos = 7) private String assignmentCode;
    @EdiElt(pos = 8) private String benefitsAssignmentCode;
    @EdiElt(pos = 9) private String releaseOfInformationCode;
    /**
     * CLM11 is a composite, so it maps to a nested entity rather than a string.
     */
    @EdiElt(pos = 11) private RelatedCauseInfo relatedCauseInfo;
    @EdiElt(pos = 12) private String specialProgramCode;
    @EdiElt(pos = 20) private String delayReasonCode;

    /**
     * Both this field and patient come from a PatientSubscriber that encloses the CLM segment. An
     * SBR-typed one goes here and any other goes to patient.
     */
    @EdiElt.Exclude private PatientSubscriber subscriber;
    @EdiElt.Exclude private PatientSubscriber patient;
    /** Billing and pay-to providers (2010AA, 2010AB) and the claim's providers (2310x). */
    @EdiElt.Exclude private List<OrgOrPerson> providers;
    /**
     * This list and the other lists below stay null until their first add. Their getters turn null
     * into an empty list.
     */
    @EdiElt.Exclude private List<DateTimePeriod> dates;
    @EdiElt.Exclude private List<Reference> references;
    @EdiElt.Exclude private List<Amount> amounts;
    @EdiElt.Exclude private List<Note> notes;
    @EdiElt.Exclude private List<Attachment> attachments;
    /** HI diagnoses. */
    @EdiElt.Exclude private List<CodeEntity> diags;
    /** Other HI codes: procedures, conditions, occurrences, occurrence spans and values. */
    @EdiElt.Exclude private List<CodeEntity> codes;
    @EdiElt.Exclude private ContractInfo contractInfo;
    @EdiElt.Exclude private AmbulanceTransportInfo ambulanceTransportInfo;
    @EdiElt.Exclude private SpinalManipulationInfo spinalManipulationInfo;
    @EdiElt.Exclude private DmeCertification dmeCertification;
    @EdiElt.Exclude private List<ConditionsIndicator> conditionsIndicators;
    @EdiElt.Exclude private OrthodonticInfo orthodonticInfo;
    @EdiElt.Exclude private List<ToothStatus> toothStatuses;
    /** TOO of the dental lines. */
    @EdiElt.Exclude private List<ToothInfo> teeth;
    /**
     * Holds only ServiceLine entities from 2400 loops, in the order they were parsed.
     */
    @EdiElt.Exclude private List<ServiceLine> lines;

    /**
     * Also takes the billing/pay-to providers, subscriber and patient of the levels above the
     * claim, which were built before it.
     */
    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        // The superclass sets the annotated fields first; the extra CLM05 components are read
        // after that.
        super.populateFromSegInitial(seg, results);
        // CLM05 can be absent. The null check avoids calling eltSet() on a missing element, and
        // when it is absent both derived fields stay null.
        EltSet facility = seg.eltByPosition(5) == null ? null : seg.eltByPosition(5).eltSet();
        if (facility != null) {
            facilityCodeQualifier = facility.eltStringValByPosition(2);
            frequencyCode = facility.eltStringValByPosition(3);
        }
        // Without parse results, the claim keeps only its own CLM values: no transaction, parties,
        // subscriber or patient.
        if (results == null) {
            return;
        }
        transaction = results.curTransaction();
        // Only entities already built in the current transaction are scanned, so these are parties
        // and levels that come before this CLM.
        for (EdiEntity ent : results.curTranEntities()) {
            // A 2010AA or 2010AB party counts only if its parent loop start encloses this CLM.
            // With two billing-provider levels, a claim under the second level gets only the
            // second level's billing and pay-to parties.
            if (ent instanceof OrgOrPerson party && party.seg().isInLoop("2010AA", "2010AB")
                    && party.seg().parentLoopStart() != null && party.seg().parentLoopStart().isParentOf(seg)) {
                providers = CollectionUtils.addWithInit(providers, party);
            } else if (ent instanceof PatientSubscriber ps && ps.seg().isParentOf(seg)) {
                // If several enclosing SBR or patient entities match, the last one scanned wins.
                if (ps.seg().isInType(SegmentType.SBR)) {
                    subscriber = ps;
                } else {
                    patient = ps;
                }
            }
        }
    }

    @Override
    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt, EdiParsingResults results) {
        // A loop such as "2310B" or "2420A" matches. Other provider loops fall through to the
        // later branches.
        if (segEnt instanceof OrgOrPerson party && Strings.CS.startsWithAny(seg.loop(), "2310", "2420")) {
            // Claim-level 2310 providers join this claim's list. 2420 providers are only handed to
            // the transaction.
            if (seg.loop().startsWith("2310")) {
                providers = CollectionUtils.addWithInit(providers, party);
            }
            // This calls claimTransaction directly, so a null link here would throw.
            claimTransaction.addProvider(party);
        } else if (segEnt instanceof ServiceLine line && seg.isInLoop("2400")) {
            lines = CollectionUtils.addWithInit(lines, line);
        } else if (segEnt instanceof ToothInfo tooth) {
            teeth = CollectionUtils.addWithInit(teeth, tooth);
        } else if (this.seg.isSameLoopOf(seg)) {
            populateFromClaimLoopSeg(seg, segEnt);
        }
    }

    /**
     * Repeatable segments are appended in arrival order. For single-valued ones (CN1, ambulance,
     * spinal, CR3, orthodontic), a later segment replaces an earlier one.
     */
    private void populateFromClaimLoopSeg(EdiSeg seg, EdiEntity segEnt) {
        if (segEnt instanceof DateTimePeriod ent) {
            dates = CollectionUtils.addWithInit(dates, ent);
        } else if (segEnt instanceof Reference ent) {
            references = CollectionUtils.addWithInit(references, ent);
        } else if (segEnt instanceof Amount ent) {
            amounts = CollectionUtils.addWithInit(amounts, ent);
        } else if (segEnt instanceof Note ent) {
            notes = CollectionUtils.addWithInit(notes, ent);
        } else if (segEnt instanceof Attachment ent) {
            attachments = CollectionUtils.addWithInit(attachments, ent);
        } else if (segEnt instanceof ContractInfo ent) {
            contractInfo = ent;
        } else if (segEnt instanceof AmbulanceTransportInfo ent) {
            ambulanceTransportInfo = ent;
        } else if (segEnt instanceof SpinalManipulationInfo ent) {
            spinalManipulationInfo = ent;
        } else if (segEnt instanceof DmeCertification ent) {
            dmeCertification = ent;
        } else if (segEnt instanceof ConditionsIndicator ent) {
            conditionsIndicators = CollectionUtils.addWithInit(conditionsIndicators, ent);
        } else if (segEnt instanceof OrthodonticInfo ent) {
            orthodonticInfo = ent;
        } else if (segEnt instanceof ToothStatus ent) {
            toothStatuses = CollectionUtils.addWithInit(toothStatuses, ent);
        } else if (seg.isInType(SegmentType.HI)) {
            seg.codeEntityConsumer(code -> {
                if (code.subType() instanceof DiagType) {
                    diags = CollectionUtils.addWithInit(diags, code);
                } else {
                    codes = CollectionUtils.addWithInit(codes, code);
                }
            });
        }
    }

    /** Links the back reference and hands the claim's and lines' providers to the transaction. */
    public Claim claimTransaction(ClaimTransaction claimTransaction) {
        this.claimTransaction = claimTransaction;
        // Parties collected before linking, including the 2010AA and 2010AB parties, are passed on
        // at link time.
        providers().forEach(claimTransaction::addProvider);
        lines().forEach(line -> line.providers().forEach(claimTransaction::addProvider));
        return this;
    }

    public TransactionType transactionType() {
        // Returns null when no transaction has been set.
        return transaction == null ? null : transaction.transactionType();
    }

    /** Trims the nice-to-have details of the claim's and lines' code entities for API output. */
    public void prepForApi() {
        // Changes the code entities in place, so the same claim object keeps the trimmed form
        // after this call.
        diags().forEach(CodeEntity::trimNiceToHave);
        codes().forEach(CodeEntity::trimNiceToHave);
        lines().forEach(line -> line.allCodeEntities().forEach(CodeEntity::trimNiceToHave));
    }

    @Override
    public String summaryString() {
        // Example: control number "PCN1", charge 125.50 and two lines give "Claim PCN1, charge
        // 125.50, 2 line(s)". Null fields print as "null".
        return "Claim " + patientControlNumber + ", charge " + chargeAmount + ", " + lines().size() + " line(s)";
    }

    @Override
    public void setTransaction(EdiTransaction ediTransaction) {
        this.transaction = ediTransaction;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Returns an empty list while nothing has been added, so callers such as claimTransaction(...)
     * and prepForApi need no null checks.
     */
    public List<OrgOrPerson> providers() {
        return CollectionUtils.getOrEmpty(providers);
    }

    public List<DateTimePeriod> dates() {
        return CollectionUtils.getOrEmpty(dates);
    }

    public List<Reference> references() {
        return CollectionUtils.getOrEmpty(references);
    }

    public List<Amount> amounts() {
        return CollectionUtils.getOrEmpty(amounts);
    }

    public List<Note> notes() {
        return CollectionUtils.getOrEmpty(notes);
    }

    public List<Attachment> attachments() {
        return CollectionUtils.getOrEmpty(attachments);
    }

    public List<CodeEntity> diags() {
        return CollectionUtils.getOrEmpty(diags);
    }

    public List<CodeEntity> codes() {
        return CollectionUtils.getOrEmpty(codes);
    }

    public List<ConditionsIndicator> conditionsIndicators() {
        return CollectionUtils.getOrEmpty(conditionsIndicators);
    }

    public List<ToothStatus> toothStatuses() {
        return CollectionUtils.getOrEmpty(toothStatuses);
    }

    public List<ToothInfo> teeth() {
        return CollectionUtils.getOrEmpty(teeth);
    }

    public List<ServiceLine> lines() {
        return CollectionUtils.getOrEmpty(lines);
    }
}
