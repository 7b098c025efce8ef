/*
 * Collects the code entities of an HI segment into a list, once, when the segment is first
 * populated.
 */
package hdi.edi.edient;

import hdi.codeent.CodeEntity;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * HI: the codes (diagnoses, conditions, occurrences, values) carried by its composites.
 */
@Getter
@ToString
public class HiCode extends BaseEdiEntity {
    private final List<CodeEntity> codes = new ArrayList<>();

    @Override
    public void populateFromSegInitial(EdiSeg seg, EdiParsingResults results) {
        super.populateFromSegInitial(seg, results);
        // Runs after the base call has stored the segment; the segment passes each code entity it
        // carries to this consumer, which appends it.
        seg.codeEntityConsumer(codes::add);
    }
}
