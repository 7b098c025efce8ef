package hdi.edi.edient;

import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.EdiSeg;

/**
 * An object built from a segment. The parser creates it for its segment, then offers it every
 * later segment of the same transaction through populateFromSeg.
 */
public interface EdiEntity {

    void populateFromSegInitial(EdiSeg seg, EdiParsingResults results);

    default void populateFromSeg(EdiSeg seg, EdiParsingResults results) {
    }

    /**
     * Lets an existing entity take a segment instead of a new entity being built for it; true
     * when it did.
     */
    default boolean populateFromSegMaster(EdiSeg seg, EdiParsingResults results) {
        return false;
    }

    default void loop(String loop) {
    }

    default String summaryString() {
        return toString();
    }
}
