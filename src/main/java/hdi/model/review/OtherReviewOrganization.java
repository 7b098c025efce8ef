/*
 * Adds a denial reason code and a denial date to the organization-or-person mapping.
 * populateFromSeg maps REF and DTP segments whose parent is this entity's segment onto those
 * fields, and every other segment goes to the parent class.
 */
package hdi.model.review;

import hdi.edi.objmapper.EdiObjectMapper;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.orgperson.OrgOrPerson;

import java.time.LocalDate;

import lombok.Getter;
import lombok.ToString;

@Getter
@ToString(callSuper = true)
public class OtherReviewOrganization extends OrgOrPerson {

    @EdiElt(seg = "REF", pos = 2)
    private String denialReasonCode;
    @EdiElt(seg = "DTP", pos = 3)
    private LocalDate denialDate;

    @Override
    public void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
        // Both tests must pass. Any REF or DTP outside this entity, and any other child segment,
        // goes to the inherited handling.
        if (this.seg.isParentOf(seg) && seg.isInType(SegmentType.REF, SegmentType.DTP))
            new EdiObjectMapper<OtherReviewOrganization>().populate(this, seg);
        else
            super.populateFromSeg(seg, results);
    }

}
