/*
 * Describes one element of a JSON transaction schema and converts it to the legacy dictionary
 * form. fromJsonNode resolves a $ref to a shared definition, then either builds a CompositeSchema
 * for a composite or reads the element id and enum codes. Position, designator and the required
 * flag are not set by fromJsonNode and are filled through the fluent setters.
 * toLegacyElementDictionary copies these values and, for a composite, the dictionaries of its
 * sub-elements.
 */
package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

import hdi.edi.legacyparser.ElementWithChildrenDictionary;
import hdi.edi.parser.EdiDataType;

import java.util.LinkedHashSet;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One element of a segment or composite: its name (from the property name, e.g.
 * "EntityIdentifierCode_01" gives "entity_identifier_code"), id, position, designator, whether it
 * is required, its codes, and for a composite its sub-element schema.
 */
@Getter
@Setter
@ToString
@Accessors(fluent = true)
public class ElementSchema {
    private String name;
    private String schemaName;
    private String elementId;
    private int position;
    private String designator;
    private boolean isRequired;
    private EdiDataType type = EdiDataType.STRING;
    private Set<String> enumValues = new LinkedHashSet<>();
    @ToString.Exclude
    private CompositeSchema compositeElement;

    public static boolean isElement(JsonNode node) {
        return node.has(SegOrCompositeElementSchema.TYPE_NAME) || node.has(OpenEdiNames.REF);
    }

    /** A "$ref" is resolved to a shared element or composite definition. */
    public static ElementSchema fromJsonNode(String name, JsonNode node, TransactionSchema schema) {
        ElementSchema elt = new ElementSchema();
        elt.schemaName = name;
        elt.name = OpenEdiUtils.fixUpName(OpenEdiUtils.nodeNameToEdiNameBeforePrefix(name));
        String ref = node.path(OpenEdiNames.REF).textValue();
        // Without a $ref the node itself holds the definition. In either case the name comes from
        // the property name, not from the definition.
        if (ref != null) {
            node = schema.definition(ref);
        }
        // A composite takes its id from the composite definition and its type becomes COMPOSITE;
        // only simple elements read enum codes.
        if (node.has(OpenEdiNames.COMPOSITE_ID)) {
            elt.compositeElement = new CompositeSchema(OpenEdiUtils.getSchemaNameFromRef(ref), node, schema);
            elt.elementId = elt.compositeElement.id();
            elt.type = EdiDataType.COMPOSITE;
        } else {
            elt.elementId = node.path(OpenEdiNames.ELEMENT_ID).textValue();
            node.path(OpenEdiNames.ENUM).forEach(code -> elt.enumValues.add(code.asText()));
        }
        return elt;
    }

    public ElementWithChildrenDictionary toLegacyElementDictionary() {
        // A simple element passes null children, which the dictionary's children() returns as an
        // empty list.
        ElementWithChildrenDictionary dict = new ElementWithChildrenDictionary(
                compositeElement == null ? null : compositeElement.eltsToLegacyElementDictionaries());
        dict.name(name).id(elementId).designator(designator).position(position).isRequired(isRequired)
                .dataType(type).codes(enumValues);
        return dict;
    }
}
