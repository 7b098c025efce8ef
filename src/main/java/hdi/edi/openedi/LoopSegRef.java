package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A loop's reference to one of its segments or child loops: the property name, the ref path, the
 * referring loop (parent) and the component referred to (child).
 */
@Getter
@Setter
@ToString(onlyExplicitlyIncluded = true)
@Accessors(fluent = true)
public class LoopSegRef {
    @ToString.Include
    private final String name;
    @ToString.Include
    private final String refPath;
    /**
     * Not final, so parent and child can be filled in after construction.
     */
    private SchemaComponent parent;
    private SchemaComponent child;

    public LoopSegRef(String name, String refPath) {
        this.name = name;
        this.refPath = refPath;
    }

    /** The node is a "$ref" or, for a repeating loop or segment, an array with "items.$ref". */
    public static LoopSegRef fromJsonNode(String name, JsonNode node) {
        // An array definition holds the ref under "items". Any other node carries the ref itself.
        JsonNode refNode = node.has(OpenEdiNames.ITEMS) ? node.get(OpenEdiNames.ITEMS) : node;
        // refPath is null when there is no "$ref", since textValue of a missing node is null.
        return new LoopSegRef(name, refNode.path(OpenEdiNames.REF).textValue());
    }
}
