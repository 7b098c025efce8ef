package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A segment definition; its elements get designators such as "NM101" and "SV101-2".
 */
public class SegSchema extends SegOrCompositeElementSchema {
    public SegSchema(String jsonNodeName, JsonNode jsonNode, TransactionSchema schema) {
        super(jsonNodeName, jsonNode, schema, OpenEdiNames.SEGMENT_ID);
        // Designators are prefixed with this segment id, as in "NM101" for id "NM".
        populateDesignators(id);
    }
}
