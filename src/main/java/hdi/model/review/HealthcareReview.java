/*
 * Builds the root object of a 278 review. populateFromSegInitial binds the transaction from the
 * parsing results, then populateFromDescendantSeg files each descendant entity into request
 * validations, reviewer, requester or patient reviews by its loop and type. Once the tree is
 * built, prepForApi walks patients, events and services and calls trimNiceToHave on taxonomies,
 * service locations and code entities. The list getters return empty lists instead of null, so
 * callers and prepForApi can loop over them directly.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.edi.EdiTransaction;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.dict.annotations.PropDescConst;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.ClaimOrPayment;
import hdi.model.ObjectType;
import hdi.model.RootObj;
import hdi.model.orgperson.OrgOrPerson;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.Strings;
import org.bson.types.ObjectId;
import org.springframework.data.annotation.Transient;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
public class HealthcareReview extends BaseEdiEntity implements RootObj, PropDescConst {

    /**
     * Each new instance gets a fresh 24-character hex ObjectId string, so two reviews never share
     * an id unless it is set from outside.
     */
    @ToString.Exclude
    @EdiElt.Exclude @Prop(desc = "Unique object identifier assigned by the " +
            "converter") private String id = ObjectId.get().toHexString();
    @ToString.Exclude
    @Transient @EdiElt.Exclude @Prop(desc = "Type of this object, always set to " +
            "'HEALTHCARE_REVIEW'") protected final ObjectType objectType =
            ObjectType.HEALTHCARE_REVIEW;
    /**
     * Stays null unless setTransactionId is called, which happens only when the transaction is
     * converted to a top-level object.
     */
    @ToString.Exclude
    @Transient @EdiElt.Exclude @Prop(desc = "ID of the parent transaction. " +
            "Populated only if the transaction is converted into a top-level " +
            "object ('transactionTopLevel=true')") private String transactionId;

    private List<RequestValidation> requestValidations;
    private ReviewParty reviewer;
    private ReviewParty requester;
    private List<PatientReview> patientReviews;

    /**
     * Set either from the parsing results in populateFromSegInitial or later through
     * setTransaction.
     */
    @ToString.Exclude
    @EdiElt.Exclude @Prop(masterClass = ClaimOrPayment.class)
    private EdiTransaction transaction;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);

        // If results is null, an empty transaction is kept, so transaction is non-null after this
        // call. Otherwise whatever curTransaction returns replaces it.
        transaction = new EdiTransaction();
        if (results != null)
            transaction = results.curTransaction();
    }

    @Override protected void populateFromDescendantSeg(EdiSeg seg,
            EdiEntity segEnt, EdiParsingResults ediParsingResults) {
        // The branches are exclusive and are tried in order. The UMO level check is
        // case-sensitive, while the name loops are matched ignoring case. A segment in a name loop
        // that is not a ReviewParty is dropped; it never reaches the PatientReview branch.
        var loop = seg.loop();

    // Request Validations
        if (Edi278LoopConst.UMO_LEVEL_LOOP_RESPONSE.equals(loop) &&
                segEnt instanceof RequestValidation v)
            requestValidations = CollectionUtils.addWithInit(requestValidations, v);

    // Reviewer.
        else if (Strings.CI.equalsAny(loop, Edi278LoopConst.UMO_NAME_LOOP_REQUEST,
                Edi278LoopConst.UMO_NAME_LOOP_RESPONSE)) {

            // When a name loop repeats, the later party overwrites the earlier one; it is not
            // collected.
            if (segEnt instanceof ReviewParty party)
                reviewer = party;
        }

    // Requester.
        else if (Strings.CI.equalsAny(loop, Edi278LoopConst.REQUESTER_NAME_LOOP_REQUEST,
                Edi278LoopConst.REQUESTER_NAME_LOOP_RESPONSE)) {

            // Same overwrite rule as the reviewer: only the last requester party is kept.
            if (segEnt instanceof ReviewParty party)
                requester = party;
        }

    // Patient Reviews
        else if (segEnt instanceof PatientReview patientReview)
            patientReviews = CollectionUtils.addWithInit(patientReviews,
                    patientReview);
    }

    /**
     * Every call site goes through null-tolerant helpers or explicit null checks. For example, a
     * patient with no dependent skips the dependent check and still has its events trimmed.
     */
    public void prepForApi() {

        trimTaxonomy(reviewer);
        trimTaxonomy(requester);

        // patientReviews() yields an empty list when no patient reviews were parsed, so this loop
        // simply does nothing.
        for (var patient : patientReviews()) {
            if (patient.subscriber() != null)
                trimTaxonomy(patient.subscriber().person());
            if (patient.dependent() != null)
                trimTaxonomy(patient.dependent().person());

            for (var event : patient.patientEvents()) {
                // Event-level diagnoses are trimmed here, and service-level code entities and
                // diagnoses are trimmed separately in the inner loop.
                event.diags().forEach(CodeEntity::trimNiceToHave);

                trimServiceLocation(event.serviceReviewInformation());

                event.providers().forEach(HealthcareReview::trimTaxonomy);
                event.transportLocations().forEach(HealthcareReview::trimTaxonomy);
                event.otherReviewOrganizations().forEach(HealthcareReview::trimTaxonomy);
                // The contact may be absent, and trimTaxonomy accepts null.
                trimTaxonomy(event.additionalInformationContact());

                for (var service : event.serviceReviews()) {
                    // Covers every code entity the service exposes, and its diagnoses are trimmed
                    // as well.
                    service.allCodeEntities().forEach(CodeEntity::trimNiceToHave);
                    service.diags().forEach(CodeEntity::trimNiceToHave);

                    trimServiceLocation(service.serviceReviewInformation());

                    service.providers().forEach(HealthcareReview::trimTaxonomy);
                    trimTaxonomy(service.additionalInformationContact());
                }
            }
        }
    }

    /**
     * Does nothing when either the party or its taxonomy is null, so it is safe to pass optional
     * parties.
     */
    private static void trimTaxonomy(OrgOrPerson party) {
        if (party != null && party.providerTaxonomy() != null)
            party.providerTaxonomy().trimNiceToHave();
    }

    /**
     * Same null rule as trimTaxonomy, applied to the information and then to its service location.
     */
    private static void trimServiceLocation(ServiceReviewInformation information) {
        if (information != null && information.serviceLocation() != null)
            information.serviceLocation().trimNiceToHave();
    }

    /**
     * The field stays null until the first validation is added, and this accessor hides that by
     * returning an empty list.
     */
    public List<RequestValidation> requestValidations() {
        return CollectionUtils.getOrEmpty(requestValidations);
    }

    public List<PatientReview> patientReviews() {
        return CollectionUtils.getOrEmpty(patientReviews);
    }

    /**
     * Needed because Lombok generates only getters here, so the RootObj setters must be written by
     * hand.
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
