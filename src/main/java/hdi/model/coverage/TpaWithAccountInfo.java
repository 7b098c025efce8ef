package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;
import hdi.model.orgperson.OrgOrPerson;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * N1 of 834 loop 1000C: a TPA or broker, with the account numbers of its ACT segment.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString(callSuper = true)
@Accessors(fluent = true)
public class TpaWithAccountInfo extends OrgOrPerson {
    @EdiElt.Exclude private String accountNumber;
    @EdiElt.Exclude private String accountNumber2;

    @Override
    public void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSeg(seg, results);
        // ACT01 and ACT06 are read directly: ACT has no entity of its own.
        if (seg.isInType(SegmentType.ACT) && this.seg != null && this.seg.isSameLoopOf(seg)) {
            accountNumber = seg.eltStringValByPosition(1);
            // ACT06 is read into its own field, independent of ACT01.
            accountNumber2 = seg.eltStringValByPosition(6);
        }
    }
}
