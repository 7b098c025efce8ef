/*
 * Holds the related-cause composite of a claim: up to three cause codes, plus the state and
 * country codes placed at positions 1 to 5 of the composite. The two fluent setters for the first
 * and second cause codes also store a RelatedCauseType derived from the same code. Equality and
 * toString cover the derived types as well as the raw codes.
 */
package hdi.model.claim;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.dict.Release;
import hdi.edi.dict.annotations.Prop;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.TransactionType;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode
@Accessors(fluent = true)
public class RelatedCauseInfo {
    @EdiElt(pos = 1)
    @Prop (edi = "CLM11-1")
    private String relatedCauseCode;

    /**
     * Has no EdiElt position, so it is never read from the segment directly. Its only source is
     * relatedCauseCode(String).
     */
    @Prop (edi = "CLM11-1",desc = "Related cause code expressed as enum (string constant)",
            rel = Release.REL_2_15_0, listEnumsClass = RelatedCauseType.class)
    private RelatedCauseType relatedCauseType;

    @EdiElt(pos = 2)
    @Prop (edi = "CLM11-2")
    private String relatedCauseCode2;
    @Prop (edi = "CLM11-2", desc = "Related cause code expressed as enum (string constant)",
            rel = Release.REL_2_15_0, listEnumsClass = RelatedCauseType.class)
    private RelatedCauseType relatedCauseType2;

    /**
     * Takes component 3 but is documented against UM05-3 of the healthcare review transaction, not
     * a CLM11 element.
     */
    @EdiElt(pos = 3)
    @Prop (edi = "UM05-3", tran= TransactionType.HEALTHCARE_REVIEW_REQUEST_RESPONSE)
    private String relatedCauseCode3;

    @EdiElt(pos = 4)
    @Prop (edi = "CLM11-4")
    private String stateCode;

    @EdiElt(pos = 5)
    @Prop (edi = "CLM11-5")
    private String countryCode;

    /**
     * Write the raw code through this setter, not straight to the field, or relatedCauseType will
     * not match relatedCauseCode.
     */
    public RelatedCauseInfo relatedCauseCode(String relatedCauseCode) {
        this.relatedCauseCode = relatedCauseCode;
        this.relatedCauseType = RelatedCauseType.fromEdi(relatedCauseCode);
        return this;
    }

    public RelatedCauseInfo relatedCauseCode2(String relatedCauseCode) {
        this.relatedCauseCode2 = relatedCauseCode;
        this.relatedCauseType2 = RelatedCauseType.fromEdi(relatedCauseCode);
        return this;
    }

}
