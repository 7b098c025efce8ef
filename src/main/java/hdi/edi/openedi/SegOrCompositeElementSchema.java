/*
 * Models a segment or composite element built from a JSON schema node. The constructor reads the
 * id, derives the display name, and collects the "required" names before building the child
 * ElementSchema list. That order lets each child's required flag be set as it is created. Children
 * keep JSON property order with 1-based positions, and eltById also indexes the children of nested
 * composites by element id. Lookups by name, id or position read these structures.
 * populateDesignators assigns designators recursively, and the children can be converted into
 * legacy dictionaries.
 */
package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

import hdi.edi.legacyparser.ElementWithChildrenDictionary;
import hdi.edi.parser.EdiDataType;
import hdi.edi.parser.EdiFormattingUtils;
import hdi.edi.parser.SegmentType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.Strings;
import org.jetbrains.annotations.NotNull;

@Slf4j
@ToString(callSuper = true)
@Getter
@Accessors(fluent = true)
public class SegOrCompositeElementSchema extends SchemaComponent {
    public static final String TYPE_NAME = "type";

    @ToString.Exclude
    protected final List<ElementSchema> elts = new ArrayList<>();
    /**
     * Insertion-ordered. A later element with the same id replaces the earlier entry.
     */
    private final Map<String, ElementSchema> eltById = new LinkedHashMap<>();
    private final Set<String> requiredElementSchemaNames = new LinkedHashSet<>();

    protected SegOrCompositeElementSchema(String jsonNodeName, JsonNode jsonNode,
                                          TransactionSchema schema, String idFieldName) {
        // path() yields a missing node rather than null, so an absent id field gives a null id
        // instead of throwing.
        id = jsonNode.path(idFieldName).textValue();
        name = OpenEdiUtils.fixUpSegmentName(id, jsonNodeName);
        schemaName = jsonNodeName;
        // Must run before populateElements, which reads requiredElementSchemaNames.
        populateRequiredNames(jsonNode);
        populateElements(jsonNode, schema);
    }

    /**
     * Creates an empty schema whose id equals its name. No JSON is read and no schemaName is set.
     */
    protected SegOrCompositeElementSchema(String name) {
        this.name = name;
        this.id = name;
    }

    /**
     * Indexes by elementId without addElt's null check or merging of composite children.
     */
    void addElement(ElementSchema elt) {
        elts.add(elt);
        eltById.put(elt.elementId(), elt);
    }

    private void populateRequiredNames(JsonNode jsonNode) {
        JsonNode requiredNode = jsonNode.get("required");
        if(requiredNode != null) {
            Iterator<JsonNode> requiredNamesIter = requiredNode.elements();
            while (requiredNamesIter.hasNext()) {
                String requiredName = requiredNamesIter.next().asText();
                requiredElementSchemaNames.add(requiredName);
            }
        }
    }

    private void populateElements(JsonNode segNode, TransactionSchema schema) {
        JsonNode props = segNode.get("properties");
        if (props == null) {
            return;
        }
        int position = 1;
        // Non-element properties are skipped before position is incremented, so positions stay
        // contiguous from 1.
        for (Map.Entry<String, JsonNode> elementNameAndNode : props.properties()) {
            String name = elementNameAndNode.getKey();
            JsonNode elementNode = elementNameAndNode.getValue();
            if(!ElementSchema.isElement(elementNode)) {
                continue;
            }
            ElementSchema elt = ElementSchema.fromJsonNode(name, elementNode, schema);
            // Matching uses the JSON property name (schemaName), not the derived name.
            if(requiredElementSchemaNames.contains(elt.schemaName())) {
                elt.isRequired(true);
            }
            elt.position(position++);
            addElt(elt);
        }
    }

    private void addElt(ElementSchema eltSchema) {
        elts.add(eltSchema);
        if(eltSchema.elementId() != null) {
            eltById.put(eltSchema.elementId(), eltSchema);
        }
        // Copies the composite's current id index into this one, so findElementById also finds
        // elements nested in composites.
        if(eltSchema.compositeElement() != null) {
            eltById.putAll(eltSchema.compositeElement().eltById());
        }
    }

    /**
     * Returns the enum values of the required code element, or an empty set when there is none.
     */
    public Set<String> codes() {
        ElementSchema eltWithCode = getRequiredElementWithCode();
        if(eltWithCode != null) {
            return eltWithCode.enumValues();
        }
        return Set.of();
    }

    ElementSchema getRequiredElementWithCode() {
        // Composites use position 1. Segments take their position from SegmentType.codePos(id);
        // with position 2 and three elements, elts.get(1) is checked.
        int codePos = 1;
        if (this instanceof SegSchema) {
            codePos = SegmentType.codePos(id);
        }
        if(elts.size() < codePos) {
            return null;
        }
        ElementSchema codeElt = elts.get(codePos - 1);
        if(codeElt.isRequired()) {
            // Recurses into the composite. The result can be null if the composite's own code
            // element is not required.
            if(codeElt.compositeElement() != null) {
                codeElt = codeElt.compositeElement().getRequiredElementWithCode();
            }
            return codeElt;
        }
        return null;
    }

    /**
     * Linear, case-insensitive scan that returns the first element whose name matches.
     */
    public ElementSchema findElementByName(String name) {
        for(ElementSchema elt : elts) {
            if(Strings.CI.equals(name, elt.name())) {
                return elt;
            }
        }
        return null;
    }
    public ElementSchema findElementById(String eltId) {
        return eltById.get(eltId);
    }

    public List<String> eltNames() {
        return elts.stream()
                .map(ElementSchema::name)
                .toList();
    }
    /**
     * Positions are 1-based, and any value outside 1..size returns null.
     */
    public ElementSchema findElementByPosition(int position) {
        if(position >= 1 && position <= elts.size()) {
            return elts.get(position - 1);
        }
        return null;
    }

    void populateDesignators(@NotNull String parentDesignator) {
        // The assert only runs when assertions are enabled.
        assert !parentDesignator.isEmpty();

        for(ElementSchema elt : elts) {
            String pos;
            // A '-' means the parent is a composite element. Its children then get plain integer
            // positions appended, for example "D-1" and "D-2". Top-level elements use formatEltPos
            // instead.
            if(parentDesignator.contains("-")) {
                pos = Integer.toString(elt.position());
            }
            else {
                pos = EdiFormattingUtils.formatEltPos(elt.position());
            }
            String designator = parentDesignator + pos;
            elt.designator(designator);

            // A composite's designator plus "-" becomes the parent designator for its children,
            // which are filled recursively.
            if(elt.type() == EdiDataType.COMPOSITE) {
                String compositeParentDesignator = designator + "-";
                elt.compositeElement().populateDesignators(compositeParentDesignator);
            }
        }
    }

    /**
     * Returns one legacy dictionary per element, in position order.
     */
    public List<ElementWithChildrenDictionary> eltsToLegacyElementDictionaries() {
        List<ElementWithChildrenDictionary> elementDictionaries = new ArrayList<>();
        for (ElementSchema elt : elts) {
            ElementWithChildrenDictionary elementDictionary = elt.toLegacyElementDictionary();
            elementDictionaries.add(elementDictionary);
        }
        return elementDictionaries;
    }
}
