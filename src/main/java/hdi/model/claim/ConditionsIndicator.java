/*
 * Maps a CRC segment: the annotations fill the category and the response, and
 * populateFromSegInitial gathers the optional condition codes into a list.
 */
package hdi.model.claim;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import hdi.edi.edient.BaseEdiEntity;
import hdi.edi.objmapper.annotations.EdiElt;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;
import hdi.util.CollectionUtils;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * CRC: a conditions indicator (certification category, yes/no response and its condition codes).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@Getter
@ToString
@EqualsAndHashCode(callSuper = false)
@Accessors(fluent = true)
public class ConditionsIndicator extends BaseEdiEntity {
    @EdiElt(pos = 1, isRequired = true)
    private ConditionsIndicatorCategory category;

    @EdiElt(pos = 2, isRequired = true, desc = "Certification condition indicator")
    private Boolean response;

    /** CRC03 to CRC07. */
    @EdiElt.Exclude
    private List<String> conditionCodes;

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // Absent positions are skipped, so the list has no gaps. Codes at CRC03 and CRC05 give a
        // two-element list.
        for (int pos = 3; pos <= 7; pos++) {
            String code = seg.eltStringValByPosition(pos);
            if (code != null) {
                conditionCodes = CollectionUtils.addWithInit(conditionCodes, code);
            }
        }
    }

    /**
     * Gives an empty list when the segment carried no condition codes.
     */
    public List<String> conditionCodes() {
        return CollectionUtils.getOrEmpty(conditionCodes);
    }
}
