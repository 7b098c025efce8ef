package hdi.model.patientsubscriber;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.edient.EdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.orgperson.OrgOrPerson;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A subscriber (SBR) or patient (PAT), and its person: the party of its name loop (2010BA,
 * 2010CA, 2330A). The 835 payment builds one from its NM1 with the setters.
 */
@Getter
@Setter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class PatientSubscriber extends BaseEdiEntity {
    @EdiElt.Exclude private OrgOrPerson person;
    @EdiElt.Exclude private RelationshipType relationshipType;
    @EdiElt(seg = "SBR", pos = 1) private PayerRespSequenceType payerResponsibility;
    @EdiElt(seg = "SBR", pos = 3) private String groupNumber;
    @EdiElt(seg = "SBR", pos = 4) private String groupName;
    @EdiElt(seg = "SBR", pos = 9) private String claimFilingIndicatorCode;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // PAT01 holds the relationship code, while in SBR it is SBR02 (SBR01 is the payer
        // sequence). An unknown code leaves the field null.
        relationshipType = RelationshipType.fromEdi(seg.eltStringValByPosition(seg.isInType(SegmentType.PAT) ? 1 : 2));
    }

    /** The first party of a direct child loop (the name loop comes before the payer's). */
    @Override
    protected void populateFromChildSeg(EdiSeg seg, EdiEntity segEnt) {
        // Only the first party from another loop instance is taken, so a later payer-name party
        // does not replace the person. Parties in this segment's own loop are ignored.
        if (person == null && segEnt instanceof OrgOrPerson party && !this.seg.isSameLoopOf(seg)) {
            person = party;
        }
    }
}
