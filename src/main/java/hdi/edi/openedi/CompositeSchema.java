package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

/**
 * A composite element definition (a group of sub-elements such as C003), built for each element
 * that refers to it so that its sub-elements get that element's designators.
 */
public class CompositeSchema extends SegOrCompositeElementSchema {
    public CompositeSchema(String jsonNodeName, JsonNode jsonNode, TransactionSchema schema) {
        super(jsonNodeName, jsonNode, schema, OpenEdiNames.COMPOSITE_ID);
    }
}
