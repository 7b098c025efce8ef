/*
 * Builds the root object for one INS loop. populateFromSegInitial maps the INS elements, links the
 * current transaction and copies in the TPA entities already parsed for it.
 * populateFromDescendantSeg then sorts each later entity of the loop: members, disabilities,
 * coverages and reporting categories go to their own fields. REF and DTP segments of the INS loop
 * itself go to populateFromOwnSeg, which pulls the well-known qualifiers out into dedicated
 * fields. sponsor and payer are read through the linked transaction, so they stay null until one
 * is set.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.EdiTransaction;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.DateTimePeriod;
import hdi.model.ObjectType;
import hdi.model.Reference;
import hdi.model.RootObj;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.patientsubscriber.RelationshipType;
import hdi.util.CollectionUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.bson.types.ObjectId;

/**
 * INS (834 loop 2000): one member's enrollment with its member (2100A), incorrect member (2100B),
 * disabilities (2200), health coverages (2300) and reporting categories (2750). The sponsor and
 * payer are the transaction's 1000A and 1000B parties; the TPAs/brokers its 1000C parties.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@Accessors(fluent = true)
public class MemberCoverage extends BaseEdiEntity implements RootObj {
    /**
     * Each new instance gets a fresh ObjectId hex string, which is 24 hex characters. The id
     * exists before any parsing happens.
     */
    @ToString.Exclude @EdiElt.Exclude private String id = ObjectId.get().toHexString();
    @ToString.Exclude @EdiElt.Exclude private final ObjectType objectType = ObjectType.MEMBER_COVERAGE;
    @ToString.Exclude @EdiElt.Exclude private String transactionId;
    @ToString.Exclude @EdiElt.Exclude private EdiTransaction transaction;

    /** INS01: Y for the subscriber, N for a dependent. */
    @EdiElt(seg = "INS", pos = 1) private Boolean subscriber;
    @EdiElt(seg = "INS", pos = 2) private String relationshipCode;
    /**
     * Reads the same INS02 element as relationshipCode, once as the raw code and once converted to
     * RelationshipType.
     */
    @EdiElt(seg = "INS", pos = 2) private RelationshipType relationshipType;
    /** 001 change, 021 addition, 024 cancellation, 025 reinstatement, 030 audit. */
    @EdiElt(seg = "INS", pos = 3) private String maintenanceTypeCode;
    @EdiElt(seg = "INS", pos = 4) private String maintenanceReasonCode;
    @EdiElt(seg = "INS", pos = 5) private String benefitStatusCode;
    @EdiElt(seg = "INS", pos = 7) private String cobraQualifyingEventCode;
    @EdiElt(seg = "INS", pos = 8) private String employmentStatusCode;
    @EdiElt(seg = "INS", pos = 9) private String studentStatusCode;
    @EdiElt(seg = "INS", pos = 10) private Boolean handicapped;
    @EdiElt(seg = "INS", pos = 12) private LocalDate deathDate;
    @EdiElt(seg = "INS", pos = 17) private Integer birthSequenceNumber;

    /** REF 0F. */
    @EdiElt.Exclude private String subscriberNumber;
    /** REF 1L. */
    @EdiElt.Exclude private String groupNumber;
    @EdiElt.Exclude private List<Reference> references;
    /** DTP 356. */
    @EdiElt.Exclude private LocalDate eligibilityBeginDate;
    /** DTP 357. */
    @EdiElt.Exclude private LocalDate eligibilityEndDate;
    /** DTP 303. */
    @EdiElt.Exclude private LocalDate maintenanceEffectiveDate;
    @EdiElt.Exclude private List<DateTimePeriod> dates;

    @EdiElt.Exclude private Member member;
    @EdiElt.Exclude private Member incorrectMember;
    @EdiElt.Exclude private List<Disability> disabilities;
    @EdiElt.Exclude private List<HealthCoverage> coverages;
    @EdiElt.Exclude private List<ReportingCategory> reportingCategories;
    @EdiElt.Exclude private List<TpaWithAccountInfo> tpas;

    /**
     * With a null results object, only the inherited INS mapping is done, and the transaction and
     * tpas stay unset.
     */
    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        if (results == null) {
            return;
        }
        // Every TpaWithAccountInfo in the current transaction's entities is added. As a result,
        // each member coverage of one transaction carries the same TPA entries.
        transaction = results.curTransaction();
        for (EdiEntity ent : results.curTranEntities()) {
            if (ent instanceof TpaWithAccountInfo tpa) {
                tpas = CollectionUtils.addWithInit(tpas, tpa);
            }
        }
    }

    @Override
    protected void populateFromDescendantSeg(EdiSeg seg, EdiEntity segEnt, EdiParsingResults results) {
        // A Member whose segment is in loop 2100B becomes incorrectMember, and any other Member
        // becomes member. A second Member outside 2100B replaces the first one.
        if (segEnt instanceof Member m) {
            if (seg.isInLoop("2100B")) {
                incorrectMember = m;
            } else {
                member = m;
            }
        } else if (segEnt instanceof Disability disability) {
            disabilities = CollectionUtils.addWithInit(disabilities, disability);
        } else if (segEnt instanceof HealthCoverage coverage) {
            coverages = CollectionUtils.addWithInit(coverages, coverage);
        } else if (segEnt instanceof ReportingCategory category) {
            reportingCategories = CollectionUtils.addWithInit(reportingCategories, category);
        } else if (this.seg.isSameLoopOf(seg)) {
            populateFromOwnSeg(segEnt);
        }
    }

    private void populateFromOwnSeg(EdiEntity segEnt) {
        if (segEnt instanceof Reference ref) {
            // String.valueOf turns a null qualifier into "null", so the switch never fails on null
            // and such a REF goes to references. For example, REF 0F sets subscriberNumber, while
            // REF 17 is appended to the list.
            switch (String.valueOf(ref.qualifierCode())) {
                case "0F" -> subscriberNumber = ref.identification();
                case "1L" -> groupNumber = ref.identification();
                default -> references = CollectionUtils.addWithInit(references, ref);
            }
        } else if (segEnt instanceof DateTimePeriod date) {
            // DateType has no constants for the eligibility dates, so the raw qualifiers are compared.
            switch (String.valueOf(date.qualifierCode())) {
                case "356" -> eligibilityBeginDate = date.date();
                case "357" -> eligibilityEndDate = date.date();
                case "303" -> maintenanceEffectiveDate = date.date();
                default -> dates = CollectionUtils.addWithInit(dates, date);
            }
        }
    }

    /** The plan sponsor: the transaction's 1000A party. */
    public OrgOrPerson sponsor() {
        // Returns null when no transaction has been linked.
        return transaction == null ? null : transaction.sender();
    }

    /** The payer: the transaction's 1000B party. */
    public OrgOrPerson payer() {
        return transaction == null ? null : transaction.receiver();
    }

    public List<Reference> references() {
        return CollectionUtils.getOrEmpty(references);
    }

    public List<DateTimePeriod> dates() {
        return CollectionUtils.getOrEmpty(dates);
    }

    public List<Disability> disabilities() {
        return CollectionUtils.getOrEmpty(disabilities);
    }

    public List<HealthCoverage> coverages() {
        return CollectionUtils.getOrEmpty(coverages);
    }

    public List<ReportingCategory> reportingCategories() {
        return CollectionUtils.getOrEmpty(reportingCategories);
    }

    public List<TpaWithAccountInfo> tpas() {
        return CollectionUtils.getOrEmpty(tpas);
    }

    /**
     * Replaces the transaction linked in populateFromSegInitial, and with it the values that
     * sponsor and payer return.
     */
    @Override
    public void setTransaction(EdiTransaction ediTransaction) {
        this.transaction = ediTransaction;
    }

    @Override
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
