/*
 * Extends OrgOrPerson with the single ChangeReason entity found in the same loop as the provider's
 * own NM1. The search runs after the inherited populateFromSeg handling.
 */
package hdi.model.coverage;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.model.orgperson.OrgOrPerson;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * NM1 of 834 loop 2310: a provider of the coverage, with the reason (PLA) it changes.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString(callSuper = true)
@Accessors(fluent = true)
public class ProviderWithChangeReason extends OrgOrPerson {
    @EdiElt.Exclude private ChangeReason changeReason;

    @Override
    public void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSeg(seg, results);
        // Needs this.seg to be set and the reason to be in the same loop. A later ChangeReason in
        // that loop overwrites the earlier one.
        if (seg.entity() instanceof ChangeReason reason && this.seg != null && this.seg.isSameLoopOf(seg)) {
            changeReason = reason;
        }
    }
}
