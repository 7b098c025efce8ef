package hdi.model.orgperson;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.SegmentType;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A postal address: built by N3 (street), which also takes the N4 (city, state, zip) that follows
 * it in the same loop instance; an N4 without N3 builds its own.
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class Address extends BaseEdiEntity {
    @EdiElt(seg = "N3", pos = 1) private String addressLine1;
    @EdiElt(seg = "N3", pos = 2) private String addressLine2;
    @EdiElt(seg = "N4", pos = 1) private String city;
    @EdiElt(seg = "N4", pos = 2) private String stateCode;
    @EdiElt(seg = "N4", pos = 3) private String postalCode;
    @EdiElt(seg = "N4", pos = 4) private String countryCode;

    /** Takes the N4 of this N3's loop instance, unless an N4 (its required city) was already taken. */
    @Override
    public boolean populateFromSegMaster(EdiSeg seg, EdiParsingResults results) {
        // Only an Address opened by N3 takes an N4, so an Address built from an N4 never absorbs
        // another one. The loop-instance comparison is checked last.
        if (!seg.isInType(SegmentType.N4) || !this.seg.isInType(SegmentType.N3) || city != null
                || !this.seg.isSameLoopOf(seg)) {
            // Returning false leaves this N4 to another entity.
            return false;
        }
        // Fills the N4 fields. Returning true marks the segment as taken by this entity.
        EDI_MAPPER.populate(this, seg);
        return true;
    }
}
