/*
 * Maps a UM segment onto a service review entity: the annotated fields are tied to UM element
 * positions, and the override delegates to the base class before decoding the composite element at
 * position 4 by hand. That composite yields a CodeEntity only when both its code and its qualifier
 * are present and the qualifier is recognised; otherwise serviceLocation stays null.
 */
package hdi.model.review;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.codeent.CodeEntity;
import hdi.codeent.PrimaryCodeType;
import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.model.claim.RelatedCauseInfo;
import hdi.model.enumtype.UbCodeType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@Accessors(fluent = true)
@ToString
@EqualsAndHashCode
public class ServiceReviewInformation extends BaseEdiEntity {

    @EdiElt(seg = "UM", pos = 1)
    private String requestCategoryCode;             // Type of Request Code

    @EdiElt(seg = "UM", pos = 2)
    private String certificationTypeCode;           // Certification Type Code

    @EdiElt(seg = "UM", pos = 3)
    private String serviceTypeCode;                 // Service Type Code

    @EdiElt(seg = "UM", pos = 6)
    private String levelOfServiceCode;              // Level Of Service Code

    /**
     * The annotation's position, not the order of declaration, decides which element feeds this
     * field, so it sits between positions 6 and 7 here.
     */
    @EdiElt(seg = "UM", pos = 5)
    private RelatedCauseInfo relatedCauseInfo;

    @EdiElt(seg = "UM", pos = 7)
    private String currentHealthConditionCode;      // Current Health Condition Code

    @EdiElt(seg = "UM", pos = 8)
    private String prognosisCode;                   // Prognosis Code

    @EdiElt(seg = "UM", pos = 9)
    private String releaseOfInformationCode;        // Release Of Information Code

    @EdiElt(seg = "UM", pos = 10)
    private String delayReasonCode;

    /**
     * Excluded from the annotation mapping, so the only place it is assigned is
     * populateFromSegInitial below.
     */
    @EdiElt.Exclude      // built from the composite element at position 4
    private CodeEntity serviceLocation;

    /**
     * Builds the service location from the code and qualifier in the composite element at position 4.
     */
    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        // The base class runs first, so the annotated fields are populated before the composite is
        // examined.
        super.populateFromSegInitial(seg, results);
        Elt locationElt= seg.eltByPosition(4);
        // A UM segment without element 4 leaves serviceLocation null.
        if (locationElt==null) return;
        //get facilitycode
        Elt facilityCodeElt= locationElt.eltSet().eltByPosition(1);
        Elt qualifierElt= locationElt.eltSet().eltByPosition(2);
        // Both sub-elements are needed; a code without a qualifier, or the reverse, is ignored.
        if (facilityCodeElt==null || qualifierElt==null) return;

        UbCodeType subtype;
        // Only "A" and "B" are mapped; any other qualifier makes subtype null, so no location is
        // built.
        switch(qualifierElt.stringVal()) {
            case "A" -> subtype= UbCodeType.FACILITY_TYPE;
            case "B" -> subtype= UbCodeType.PLACE_OF_SERVICE;
            default -> subtype= null;
        }
        if (subtype!=null) {
            // The primary type is FACILITY_TYPE even for place-of-service codes, and the subtype
            // tells them apart; sub-elements 11 and B give (FACILITY_TYPE, PLACE_OF_SERVICE,
            // "11").
            serviceLocation= new CodeEntity(PrimaryCodeType.FACILITY_TYPE,subtype,facilityCodeElt.stringVal());
        }
    }


}
