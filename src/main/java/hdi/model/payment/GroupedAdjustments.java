/*
 * Turns one CAS segment into a flat list of Adjustment triplets, each stamped with the segment's
 * group code. The group field is read only after the superclass call returns, so every Adjustment
 * carries the group value as it stands at that point.
 */
package hdi.model.payment;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * CAS: a group code (CAS01) and up to six reason/amount/quantity triplets (CAS02-19).
 */
@Getter
@ToString
@Accessors(fluent = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class GroupedAdjustments extends BaseEdiEntity {
    @EdiElt(pos = 1) private AdjustmentGroup group;
    @EdiElt.Exclude private List<Adjustment> adjustments;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // pos takes the values 2, 5, 8, 11, 14 and 17: that is six triplets of reason, amount (pos
        // + 1) and quantity (pos + 2), the last one covering CAS17-19.
        for (int pos = 2; pos <= 17; pos += 3) {
            String reason = seg.eltStringValByPosition(pos);
            // A missing reason skips only that triplet. Later triplets are still read, so gaps in
            // a segment are allowed.
            if (reason != null) {
                adjustments = CollectionUtils.addWithInit(adjustments, new Adjustment(group, reason,
                        seg.eltDecimalValByPosition(pos + 1), seg.eltDecimalValByPosition(pos + 2)));
            }
        }
    }

    /**
     * Returns an empty list instead of null when no reason was present.
     */
    public List<Adjustment> adjustments() {
        return CollectionUtils.getOrEmpty(adjustments);
    }
}
