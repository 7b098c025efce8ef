/*
 * Gathers one patient event of a review request or response from parsed EDI. The parser hands each
 * child segment, with the entity built from it, to populateFromChildSeg. That method either copies
 * CL1 and MSG elements by position, stores the entity in a single-valued field, or appends it to a
 * list field. Reference and date-period entities are split into separate fields by their type
 * codes, and ReviewParty entities by the loop their segment sits in. The list fields stay null
 * until their first entity arrives, and the named list accessors pass them through
 * CollectionUtils.getOrEmpty for callers.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.Attachment;
import hdi.model.DateTimePeriod;
import hdi.model.Reference;
import hdi.model.claim.ConditionsIndicator;
import hdi.model.claim.SpinalManipulationInfo;
import hdi.model.claim.ambulance.AmbulanceTransportInfo;
import hdi.model.enumtype.DateType;
import hdi.model.enumtype.ReferenceType;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok getters cover every field, so getters for list fields return null when nothing was added;
 * the named accessors at the end are the alternative. Jackson reads and writes the private fields
 * directly because of the field visibility setting.
 */
@Getter
@ToString
@EqualsAndHashCode
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PatientEvent extends BaseEdiEntity {
    private List<EventTrackingNumber> trackingNumbers;

    private List<RequestValidation> requestValidations;

    private ServiceReviewInformation serviceReviewInformation;

    private ReviewDetermination reviewDetermination;

    @Prop(refType = ReferenceType.ADMINISTRATIVE_REFERENCE_NUMBER)
    private String administrativeReferenceNumber;

    @Prop(refType = ReferenceType.AUTHORIZATION_NUMBER)
    private String previousReviewAuthorizationNumber;

    @Prop(dateType = DateType.ACCIDENT)
    private LocalDate accidentDate;

    @Prop(dateType = DateType.LAST_MENSTRUAL_PERIOD)
    private LocalDate lastMenstrualPeriodDate;

    @Prop(dateType = DateType.ESTIMATED_BIRTH)
    private LocalDate estimatedBirthDate;

    @Prop(dateType = DateType.ONSET_OF_CURRENT_ILLNESS)
    private LocalDate onsetOfCurrentIllnessOrInjuryDate;

    /**
     * Both event fields share the EVENT type: one DateTimePeriod fills them together, with date()
     * going to eventDateFrom and dateTo() to eventDateTo. The admission and
     * certification-effective pairs work the same way.
     */
    @Prop(dateType = DateType.EVENT)
    private LocalDate eventDateFrom;

    @Prop(dateType = DateType.EVENT)
    private LocalDate eventDateTo;

    @Prop(dateType = DateType.ADMISSION)
    private LocalDate admissionDateFrom;

    @Prop(dateType = DateType.ADMISSION)
    private LocalDate admissionDateTo;

    @Prop(dateType = DateType.DISCHARGE)
    private LocalDate dischargeDate;

    @Prop(dateType = DateType.CERTIFICATION_ISSUE)
    private LocalDate certificationIssueDate;

    @Prop(dateType = DateType.EXPIRATION)
    private LocalDate certificationExpirationDate;

    @Prop(dateType = DateType.EFFECTIVE)
    private LocalDate certificationEffectiveDateFrom;

    @Prop(dateType = DateType.EFFECTIVE)
    private LocalDate certificationEffectiveDateTo;

    /**
     * used in ambulance
     */
    private AmbulanceTransportInfo ambulanceTransportInfo;

    private SpinalManipulationInfo spinalManipulationInfo;

    // code entities from HI segments
    private List<CodeEntity> diags;
    private HealthcareServiceDelivery serviceDelivery;

    @EdiElt(seg = "CL1", pos = 1)
    private String admissionTypeCode;
    @EdiElt(seg = "CL1", pos = 2)
    private String admissionSourceCode;
    @EdiElt(seg = "CL1", pos = 3)
    private String patientStatusCode;

    private List<ConditionsIndicator> conditionsIndicators;
    private List<OtherReviewOrganization> otherReviewOrganizations;
    private List<ServiceReview> serviceReviews;
    private List<Attachment> attachments;

    @EdiElt(seg = "MSG", pos = 1)
    private String message;

    /**
     * Providers and transport locations are both ReviewParty entities; which list receives one
     * depends only on the loop of its segment, in either the request or the response form.
     */
    private List<ReviewParty> providers;
    private OrgOrPerson additionalInformationContact;
    private List<ReviewParty> transportLocations;

    /**
     * The tests form one if/else chain, so the first match wins and order matters. A CL1 or MSG
     * segment is mapped by position whatever entity came with it. The HI branch is reached only
     * when the entity matched none of the type tests above it.
     */
    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity entity) {
        if (seg.isInType(SegmentType.CL1, SegmentType.MSG)) {
            // CL1 and MSG values are copied into the @EdiElt fields by element position. CL1 element
            // 1 holds admission type, 2 admission source and 3 patient status.
            EDI_MAPPER.populate(this, seg);
        } else if (entity instanceof ServiceReview ent) {
            // Single-valued fields such as serviceReviewInformation are overwritten by a later
            // entity of the same type. List fields instead grow in arrival order, starting from
            // the list that addWithInit returns for a null field.
            serviceReviews = CollectionUtils.addWithInit(serviceReviews, ent);
        } else if (entity instanceof ServiceReviewInformation ent) {
            this.serviceReviewInformation = ent;
        } else if (entity instanceof HealthcareServiceDelivery ent) {
            this.serviceDelivery = ent;
        } else if (entity instanceof ReviewDetermination ent) {
            reviewDetermination = ent;
        } else if (entity instanceof EventTrackingNumber ent) {
            trackingNumbers = CollectionUtils.addWithInit(trackingNumbers, ent);
        } else if (entity instanceof RequestValidation ent) {
            requestValidations = CollectionUtils.addWithInit(requestValidations, ent);
        } else if (entity instanceof Reference ent) {
            // Only these two reference types are kept; a Reference of any other type is dropped.
            if (ent.type() == ReferenceType.ADMINISTRATIVE_REFERENCE_NUMBER) {
                administrativeReferenceNumber = ent.identification();
            } else if (ent.type() == ReferenceType.AUTHORIZATION_NUMBER) {
                previousReviewAuthorizationNumber = ent.identification();
            }
        } else if (entity instanceof DateTimePeriod ent) {
            // A null type skips the switch, since switching on a null enum value throws
            // NullPointerException.
            if (ent.type() != null) {
                switch (ent.type()) {
                    case ACCIDENT -> accidentDate = ent.date();
                    case LAST_MENSTRUAL_PERIOD -> lastMenstrualPeriodDate = ent.date();
                    case ESTIMATED_BIRTH -> estimatedBirthDate = ent.date();
                    case ONSET_OF_CURRENT_ILLNESS -> onsetOfCurrentIllnessOrInjuryDate = ent.date();
                    // For example, an EVENT period with both a start and an end date sets both
                    // fields. A single-date period leaves eventDateTo with whatever dateTo()
                    // returns for it.
                    case EVENT -> {
                        eventDateFrom = ent.date();
                        eventDateTo = ent.dateTo();
                    }
                    case ADMISSION -> {
                        admissionDateFrom = ent.date();
                        admissionDateTo = ent.dateTo();
                    }
                    case DISCHARGE -> dischargeDate = ent.date();
                    case CERTIFICATION_ISSUE -> certificationIssueDate = ent.date();
                    case EXPIRATION -> certificationExpirationDate = ent.date();
                    case EFFECTIVE -> {
                        certificationEffectiveDateFrom = ent.date();
                        certificationEffectiveDateTo = ent.dateTo();
                    }
                    // Any other date type, for example one used only in other loops, is discarded,
                    // so that period is not kept anywhere.
                    default -> {
                        // ignored
                    }
                }
            }
        } else if (entity instanceof AmbulanceTransportInfo ent) {
            this.ambulanceTransportInfo = ent;
        } else if (entity instanceof SpinalManipulationInfo ent) {
            this.spinalManipulationInfo = ent;
        } else if (entity instanceof Attachment ent) {
            attachments = CollectionUtils.addWithInit(attachments, ent);
        } else if (entity instanceof OrgOrPerson ent && seg.isInLoop(Edi278LoopConst.ADDITIONAL_INFORMATION_CONTACT_LOOP_RESPONSE)) {
            additionalInformationContact = ent;
        } else if (entity instanceof ConditionsIndicator ent) {
            conditionsIndicators = CollectionUtils.addWithInit(conditionsIndicators, ent);
        } else if (entity instanceof OtherReviewOrganization ent) {
            otherReviewOrganizations = CollectionUtils.addWithInit(otherReviewOrganizations, ent);
        } else if (entity instanceof ReviewParty ent) {
            switch (seg.loop()) {
                case Edi278LoopConst.PATIENT_EVENT_PROVIDER_LOOP_REQUEST,
                        Edi278LoopConst.PATIENT_EVENT_PROVIDER_LOOP_RESPONSE -> providers = CollectionUtils.addWithInit(providers, ent);
                case Edi278LoopConst.PATIENT_EVENT_TRANSPORT_LOOP_REQUEST,
                        Edi278LoopConst.PATIENT_EVENT_TRANSPORT_LOOP_RESPONSE -> transportLocations = CollectionUtils.addWithInit(transportLocations, ent);
                // A ReviewParty from any loop other than the four listed is not stored.
                default -> {
                    // ignored
                }
            }
        }
        // HI segment code entities
        else if (seg.isInType(SegmentType.HI)) {
            // Every code entity the HI segment passes to the consumer is appended to diags through
            // addCodeEntity, in the order given.
            seg.codeEntityConsumer(this::addCodeEntity);
        }
    }

    /**
     * Each of these accessors returns the backing list through getOrEmpty instead of the raw
     * field, so callers never handle the null that a list field holds before its first add.
     */
    public List<ConditionsIndicator> conditionsIndicators() {
        return CollectionUtils.getOrEmpty(conditionsIndicators);
    }

    public List<OtherReviewOrganization> otherReviewOrganizations() {
        return CollectionUtils.getOrEmpty(otherReviewOrganizations);
    }

    public List<ServiceReview> serviceReviews() {
        return CollectionUtils.getOrEmpty(serviceReviews);
    }

    public List<EventTrackingNumber> trackingNumbers() {
        return CollectionUtils.getOrEmpty(trackingNumbers);
    }

    public List<RequestValidation> requestValidations() {
        return CollectionUtils.getOrEmpty(requestValidations);
    }

    /**
     * This is the same append path the HI branch uses. Because it is public, code outside the
     * parse can add entries to diags as well.
     */
    public void addCodeEntity(CodeEntity codeEntity) {
        diags = CollectionUtils.addWithInit(diags, codeEntity);
    }

    public List<CodeEntity> diags() {
        return CollectionUtils.getOrEmpty(diags);
    }

    public List<Attachment> attachments() {
        return CollectionUtils.getOrEmpty(attachments);
    }

    public List<ReviewParty> providers() {
        return CollectionUtils.getOrEmpty(providers);
    }

    public List<ReviewParty> transportLocations() {
        return CollectionUtils.getOrEmpty(transportLocations);
    }
}
