/*
 * Turns each parsed EDI segment into an entity object, or into nothing when no mapping applies.
 * The constructor fills two lookup tables once; after that they are only read. One table is keyed
 * by segment type, loop and transaction type, and the other by segment type alone.
 * createEntityForSeg first offers the segment to the current transaction's existing entities, and
 * the first one that accepts it absorbs it. Otherwise it builds a key through createSegKey, tries
 * the loop-specific table and then the type table, and creates a new instance through reflection.
 * It populates that instance and registers it with the parsing results, except for the segment
 * types it treats as piggyback.
 */
package hdi.edi.edient;

import hdi.edi.EdiTransaction;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.edi.parser.TransactionType;
import hdi.model.Amount;
import hdi.model.Attachment;
import hdi.model.DateTimePeriod;
import hdi.model.LineAdjudication;
import hdi.model.Note;
import hdi.model.Quantity;
import hdi.model.Reference;
import hdi.model.ServiceLine;
import hdi.model.claim.Claim;
import hdi.model.claim.ConditionsIndicator;
import hdi.model.claim.ContractInfo;
import hdi.model.claim.Measurement;
import hdi.model.claim.SpinalManipulationInfo;
import hdi.model.claim.ambulance.AmbulanceTransportInfo;
import hdi.model.claim.dme.DmeCertification;
import hdi.model.claim.dme.DmeService;
import hdi.model.claim.form.FormQuestionResponse;
import hdi.model.claim.form.FormResponse;
import hdi.model.control.FunctionalGroup;
import hdi.model.control.InterchangeControl;
import hdi.model.coverage.ChangeReason;
import hdi.model.coverage.CoordinationOfBenefits;
import hdi.model.coverage.Disability;
import hdi.model.coverage.HealthCoverage;
import hdi.model.coverage.IdCard;
import hdi.model.coverage.LanguageInfo;
import hdi.model.coverage.Member;
import hdi.model.coverage.MemberCoverage;
import hdi.model.coverage.ProviderWithChangeReason;
import hdi.model.coverage.ReportingCategory;
import hdi.model.coverage.TpaWithAccountInfo;
import hdi.model.dental.OrthodonticInfo;
import hdi.model.dental.ToothInfo;
import hdi.model.dental.ToothStatus;
import hdi.model.orgperson.Address;
import hdi.model.orgperson.ContactInfo;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.patientsubscriber.PatientSubscriber;
import hdi.model.payment.GroupedAdjustments;
import hdi.model.payment.InpatientAdjudication;
import hdi.model.payment.OutpatientAdjudication;
import hdi.model.payment.Payment;
import hdi.model.payment.ProviderAdjustment;
import hdi.model.payment.RemittanceDeliveryMethod;
import hdi.model.review.EventTrackingNumber;
import hdi.model.review.HealthcareReview;
import hdi.model.review.HealthcareServiceDelivery;
import hdi.model.review.OtherReviewOrganization;
import hdi.model.review.PatientEvent;
import hdi.model.review.PatientReview;
import hdi.model.review.RequestValidation;
import hdi.model.review.ReviewDetermination;
import hdi.model.review.ReviewMember;
import hdi.model.review.ReviewParty;
import hdi.model.review.ReviewProviderReference;
import hdi.model.review.ServiceReview;
import hdi.model.review.ServiceReviewInformation;
import hdi.model.status.BatchStatus;
import hdi.model.status.ClaimStatus;
import hdi.model.status.ProviderStatus;
import hdi.model.status.ReceiverStatus;
import hdi.model.status.ServiceLineStatus;
import hdi.model.status.StatusInfo;
import lombok.SneakyThrows;

import java.util.HashMap;
import java.util.Map;

public class EdiEntFactory {
    /**
     * Record equality covers all three components, so a lookup matches only when type, loop string
     * and transaction type are all equal; "2000F" and "2000F-2" are separate keys, and a key with
     * a null transaction type matches no entry put below.
     */
    private record SegKey(SegmentType type, String loop, TransactionType tranType) { }

    /**
     * Fallback table with one class per segment type, where several types can share a class (NM1
     * and N1 both give OrgOrPerson; SV1, SV2, SV3 and SVC all give ServiceLine). A type found in
     * neither table gets no entity.
     */
    private final Map<SegmentType, Class<? extends EdiEntity>> entsBySegType = new HashMap<>();
    /**
     * Consulted before entsBySegType, so an entry here overrides the plain type mapping for that
     * exact loop and transaction type.
     */
    private final Map<SegKey, Class<? extends EdiEntity>> entsBySegKey = new HashMap<>();

    /**
     * Every value put into either table is instantiated later through a no-argument constructor,
     * so a class added here must provide one.
     */
    public EdiEntFactory() {
        //Initialize the "entity per seg type" mappings
        //that are not tran type specific and don't depend
        //on the current loop(s).
        entsBySegType.put(SegmentType.ISA, InterchangeControl.class);
        entsBySegType.put(SegmentType.GS, FunctionalGroup.class);
        //NM1 and N1 are necessary for generic EDI Entity generation without a loop.
        //Many NM1 and N1 segments are loop dependent and go into the segKey map
        entsBySegType.put(SegmentType.NM1, OrgOrPerson.class);
        entsBySegType.put(SegmentType.N1, OrgOrPerson.class);
        entsBySegType.put(SegmentType.DTP, DateTimePeriod.class);
        entsBySegType.put(SegmentType.DTM, DateTimePeriod.class);
        entsBySegType.put(SegmentType.AMT, Amount.class);
        entsBySegType.put(SegmentType.QTY, Quantity.class);
        entsBySegType.put(SegmentType.CLM, Claim.class);
        entsBySegType.put(SegmentType.CLP, Payment.class);
        entsBySegType.put(SegmentType.SV1, ServiceLine.class);
        entsBySegType.put(SegmentType.SV2, ServiceLine.class);
        entsBySegType.put(SegmentType.SV3, ServiceLine.class);
        entsBySegType.put(SegmentType.SVC, ServiceLine.class);
        entsBySegType.put(SegmentType.N4, Address.class);
        entsBySegType.put(SegmentType.N3, Address.class);
        entsBySegType.put(SegmentType.HI, HiCode.class);
        entsBySegType.put(SegmentType.NTE, Note.class);
        entsBySegType.put(SegmentType.ST, EdiTransaction.class);
        entsBySegType.put(SegmentType.PAT, PatientSubscriber.class);
        entsBySegType.put(SegmentType.SBR, PatientSubscriber.class);
        entsBySegType.put(SegmentType.REF, Reference.class);
        entsBySegType.put(SegmentType.LX, Lx.class);
        entsBySegType.put(SegmentType.HL, Hl.class);
        entsBySegType.put(SegmentType.SVD, LineAdjudication.class);
        entsBySegType.put(SegmentType.CAS, GroupedAdjustments.class);
        entsBySegType.put(SegmentType.PER, ContactInfo.class);
        entsBySegType.put(SegmentType.PWK, Attachment.class);
        entsBySegType.put(SegmentType.TOO, ToothInfo.class);
        entsBySegType.put(SegmentType.DN1, OrthodonticInfo.class);
        entsBySegType.put(SegmentType.DN2, ToothStatus.class);
        entsBySegType.put(SegmentType.HD, HealthCoverage.class);
        entsBySegType.put(SegmentType.PLA, ChangeReason.class);
        entsBySegType.put(SegmentType.STC, StatusInfo.class);
        entsBySegType.put(SegmentType.LUI, LanguageInfo.class);
        entsBySegType.put(SegmentType.PLB, ProviderAdjustment.class);
        entsBySegType.put(SegmentType.MOA, OutpatientAdjudication.class);
        entsBySegType.put(SegmentType.MIA, InpatientAdjudication.class);
        entsBySegType.put(SegmentType.CN1, ContractInfo.class);
        entsBySegType.put(SegmentType.CRC, ConditionsIndicator.class);
        entsBySegType.put(SegmentType.CR1, AmbulanceTransportInfo.class);
        entsBySegType.put(SegmentType.CR2, SpinalManipulationInfo.class);
        entsBySegType.put(SegmentType.CR3, DmeCertification.class);
        entsBySegType.put(SegmentType.RDM, RemittanceDeliveryMethod.class);
        //Loop-dependent segment types... Distinguish the entity
        //creation based on the transaction type and current loop.
        entsBySegKey.put(new SegKey(SegmentType.SV5, "2400", TransactionType.PROF),
                DmeService.class);
        // SV5, like MEA, LQ, FRM, INS, COB, DSB, IDC, TRN, HSD, AAA, UM and HCR, appears only in
        // the keyed table. Outside the loops listed for it, such a segment gets no entity.
        entsBySegKey.put(new SegKey(SegmentType.MEA, "2400", TransactionType.PROF),
                Measurement.class);
        entsBySegKey.put(new SegKey(SegmentType.LQ, "2440", TransactionType.PROF),
                FormResponse.class);
        entsBySegKey.put(new SegKey(SegmentType.FRM, "2440", TransactionType.PROF),
                FormQuestionResponse.class);
        entsBySegKey.put(new SegKey(SegmentType.INS, "2000", TransactionType.MEMBER_COVERAGE),
                MemberCoverage.class);
        // Only NM1 in loop 2310 of a MEMBER_COVERAGE transaction becomes ProviderWithChangeReason.
        // The same NM1 in any other loop or transaction type falls back to OrgOrPerson.
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2310", TransactionType.MEMBER_COVERAGE),
                ProviderWithChangeReason.class);
        entsBySegKey.put(new SegKey(SegmentType.N1, "1000C", TransactionType.MEMBER_COVERAGE),
                TpaWithAccountInfo.class);
        // Loops 2100A and 2100B both produce Member, so each needs its own key.
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2100A", TransactionType.MEMBER_COVERAGE),
                Member.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2100B", TransactionType.MEMBER_COVERAGE),
                Member.class);
        entsBySegKey.put(new SegKey(SegmentType.COB, "2320", TransactionType.MEMBER_COVERAGE),
                CoordinationOfBenefits.class);
        entsBySegKey.put(new SegKey(SegmentType.N1, "2750", TransactionType.MEMBER_COVERAGE),
                ReportingCategory.class);
        entsBySegKey.put(new SegKey(SegmentType.DSB, "2200", TransactionType.MEMBER_COVERAGE),
                Disability.class);
        entsBySegKey.put(new SegKey(SegmentType.IDC, "2300", TransactionType.MEMBER_COVERAGE),
                IdCard.class);
        // In CLAIM_ACK, TRN in loop 2200D gives ClaimStatus, while 2200B and 2200C below give
        // BatchStatus. TRN in any other loop gives nothing, because TRN has no entry in the type
        // table.
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2200D", TransactionType.CLAIM_ACK),
                ClaimStatus.class);
        // Overrides the ServiceLine that the type table gives SVC, but only in loop 2220D of
        // CLAIM_ACK.
        entsBySegKey.put(new SegKey(SegmentType.SVC, "2220D", TransactionType.CLAIM_ACK),
                ServiceLineStatus.class);
        // HL in these two CLAIM_ACK loops gets a status entity; HL anywhere else falls back to Hl.
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000C", TransactionType.CLAIM_ACK),
                ProviderStatus.class);
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000B", TransactionType.CLAIM_ACK),
                ReceiverStatus.class);
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2200B", TransactionType.CLAIM_ACK),
                BatchStatus.class);
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2200C", TransactionType.CLAIM_ACK),
                BatchStatus.class);
        // Without the "-2" suffix, NM1 in loop 2010EC gives OtherReviewOrganization, while
        // "2010EC-2" is listed in the loop below and gives ReviewParty.
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010EC", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                OtherReviewOrganization.class);

        // Each loop string adds its own key with the same class, because suffixed and unsuffixed
        // loops do not match each other.
        for (String loop : new String[] {"2000E-2", "2000F-2", "2000E", "2000F"}) {
            entsBySegKey.put(new SegKey(SegmentType.HSD, loop, TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                    HealthcareServiceDelivery.class);
        }

        // NM1 in each of these six review-transaction loops gives ReviewParty.
        for (String loop : new String[] {"2010A", "2010A-2", "2010B", "2010B-2", "2010EB", "2010EC-2"}) {
            entsBySegKey.put(new SegKey(SegmentType.NM1, loop, TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                    ReviewParty.class);
        }

        // NM1 in the patient-side review loops, both plain and "-2", gives ReviewMember.
        for (String loop : new String[] {"2010C", "2010C-2", "2010D", "2010D-2"}) {
            entsBySegKey.put(new SegKey(SegmentType.NM1, loop, TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewMember.class);
        }

        // AAA is keyed only under "-2" loops here and below, plus 2010FA. For example, AAA in loop
        // 2010C of a review transaction finds no key and no type entry, so it returns null.
        for (String loop : new String[] {"2010C-2", "2010D-2"}) {
            entsBySegKey.put(new SegKey(SegmentType.AAA, loop, TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                    RequestValidation.class);
        }

        // HL in 2000F or 2000F-2 gives ServiceReview, while the HL entries further down map 2000E
        // to PatientEvent, 2000A to HealthcareReview and 2000C to PatientReview.
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ServiceReview.class);
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ServiceReview.class);
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                EventTrackingNumber.class);
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2000F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                EventTrackingNumber.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.UM, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ServiceReviewInformation.class);
        entsBySegKey.put(new SegKey(SegmentType.UM, "2000F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ServiceReviewInformation.class);
        // HCR is keyed only for 2000F-2 and 2000E-2; HCR in the plain 2000F or 2000E loops gets no
        // entity.
        entsBySegKey.put(new SegKey(SegmentType.HCR, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewDetermination.class);
        // In 2000F and 2000F-2 of a review transaction, SV1, SV2 and SV3 give BaseEdiEntity
        // instead of the ServiceLine that the type table would give, because the keyed table wins.
        entsBySegKey.put(new SegKey(SegmentType.SV1, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                BaseEdiEntity.class);
        entsBySegKey.put(new SegKey(SegmentType.SV1, "2000F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                BaseEdiEntity.class);
        entsBySegKey.put(new SegKey(SegmentType.SV2, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                BaseEdiEntity.class);
        entsBySegKey.put(new SegKey(SegmentType.SV2, "2000F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                BaseEdiEntity.class);
        entsBySegKey.put(new SegKey(SegmentType.SV3, "2000F-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                BaseEdiEntity.class);
        entsBySegKey.put(new SegKey(SegmentType.SV3, "2000F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                BaseEdiEntity.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010FA", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewParty.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewParty.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010FB", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                OrgOrPerson.class);
        // Even when REF maps to ReviewProviderReference here, the piggyback check in
        // createEntityForSeg goes by segment type. The new entity is therefore returned but not
        // added to the results.
        entsBySegKey.put(new SegKey(SegmentType.REF, "2010FA", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewProviderReference.class);
        entsBySegKey.put(new SegKey(SegmentType.REF, "2010F", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewProviderReference.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2010FA", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.HCR, "2000E-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewDetermination.class);
        entsBySegKey.put(new SegKey(SegmentType.UM, "2000E-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ServiceReviewInformation.class);
        entsBySegKey.put(new SegKey(SegmentType.UM, "2000E", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ServiceReviewInformation.class);
        entsBySegKey.put(new SegKey(SegmentType.REF, "2010EA-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewProviderReference.class);
        entsBySegKey.put(new SegKey(SegmentType.REF, "2010EA", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewProviderReference.class);
        // Paired with the TRN and AAA entries below, so the HL, TRN and AAA segments of the 2000E
        // loops each get their own review class.
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000E-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                PatientEvent.class);
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000E", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                PatientEvent.class);
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2000E-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                EventTrackingNumber.class);
        entsBySegKey.put(new SegKey(SegmentType.TRN, "2000E", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                EventTrackingNumber.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2000E-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010EA-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewParty.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010EA", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                ReviewParty.class);
        entsBySegKey.put(new SegKey(SegmentType.NM1, "2010EB-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                OrgOrPerson.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2010EA-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2010EC-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2000A-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2010A-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        entsBySegKey.put(new SegKey(SegmentType.AAA, "2010B-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                RequestValidation.class);
        // HL in the 2000A loops and the 2000C loops map to different classes: HealthcareReview and
        // PatientReview.
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000A-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                HealthcareReview.class);
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000A", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                HealthcareReview.class);
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000C", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                PatientReview.class);
        entsBySegKey.put(new SegKey(SegmentType.HL, "2000C-2", TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE),
                PatientReview.class);
    }

    /**
     * Reflective construction can throw checked exceptions, such as a missing or inaccessible
     * no-argument constructor; SneakyThrows rethrows them undeclared. The method returns an
     * existing entity that absorbed the segment, a new entity, or null when no table has a class
     * for it. For example, NM1 in loop 2310 of MEMBER_COVERAGE creates ProviderWithChangeReason,
     * and NM1 in a loop with no key creates OrgOrPerson.
     */
    @SneakyThrows
    public EdiEntity createEntityForSeg(EdiSeg seg, EdiParsingResults results) {
        //First try and find an existing entity that matches this seg...
        if (results != null) {
            // Entities are tried in the order curTranEntities gives them, and the first whose
            // populateFromSegMaster returns true takes the segment. No new entity is created in
            // that case and nothing is added to the results.
            for (EdiEntity ent : results.curTranEntities()) {
                if (ent.populateFromSegMaster(seg, results)) {
                    return ent;
                }
            }
        }

        // Stays null when neither table maps the segment, and null is then returned.
        EdiEntity ediEnt = null;
        //No entities matched this seg. Need to create a new entity (or no entity at all)...
        SegKey segKey = createSegKey(seg, results);
        // The loop-specific mapping is checked first so it can override the generic one.
        Class<? extends EdiEntity> entClass = entsBySegKey.get(segKey);
        if (entClass == null) {
            // When results is null, the key's transaction type is null and never equals a keyed
            // entry, so only this type table can apply.
            entClass = entsBySegType.get(seg.type());
        }

        if (entClass != null) {
            // Creates a fresh instance on every call; nothing is cached between segments.
            ediEnt = entClass.getDeclaredConstructor().newInstance();
            // Receives results unchanged, so an entity's initial population must cope with a null
            // results object.
            ediEnt.populateFromSegInitial(seg, results);
        }

        // The loop is set and registration happens only when there are results to register with. A
        // null results object leaves the entity's loop unset.
        if (results != null && ediEnt != null) {
            //Add the ent to the results if it wasn't a piggyback segment...
            ediEnt.loop(seg.loop());
            // Segments of these types still get an entity, which is populated and returned, but it
            // is not added to the results.
            if (!seg.type().isOneOf(SegmentType.DTM, SegmentType.DTP, SegmentType.AMT,
                                    SegmentType.QTY, SegmentType.NTE, SegmentType.REF, SegmentType.PWK,
                                    SegmentType.MOA, SegmentType.MIA)) {
                results.add(ediEnt);
            }
        }

        return ediEnt;
    }

    /**
     * Resolves the transaction type through the current transaction. It is null when results is
     * null or when curTransaction() returns null.
     */
    private SegKey createSegKey(EdiSeg seg, EdiParsingResults results) {
        EdiTransaction tran = null;
        TransactionType tranType = null;
        if (results != null) {
            tran = results.curTransaction();
        }
        if (tran != null) {
            tranType = tran.transactionType();
        }

        // The loop string from the segment is used as-is, so it must match a keyed entry exactly,
        // including any "-2" suffix.
        return new SegKey(seg.type(), seg.loop(), tranType);
    }
}
