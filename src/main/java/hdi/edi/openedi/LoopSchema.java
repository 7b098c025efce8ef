package hdi.edi.openedi;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A loop definition (or the transaction itself, whose id is null): its segments and child loops in
 * order. It is built for each reference, so a loop used under two parents knows each parent.
 */
@Getter
@ToString(callSuper = true, onlyExplicitlyIncluded = true)
@Accessors(fluent = true)
public class LoopSchema extends SchemaComponent {
    private final List<LoopSegRef> refs;
    /** The enclosing loop; null for the transaction and its top-level loops. */
    private LoopSchema parentLoop;

    public LoopSchema(String jsonNodeName, JsonNode jsonNode, TransactionSchema schema) {
        id = jsonNode.path(OpenEdiNames.LOOP_ID).textValue();
        schemaName = jsonNodeName;
        name = jsonNodeName;
        refs = OpenEdiUtils.getRefsFromNode(this, jsonNode, schema);
        // Only a loop with an id becomes its child loops' parent. The transaction (null id) leaves
        // its top-level loops with a null parentLoop.
        if (id != null) {
            childLoops().forEach(child -> child.parentLoop = this);
        }
    }

    public List<LoopSchema> childLoops() {
        return refs.stream()
                .map(LoopSegRef::child)
                .filter(LoopSchema.class::isInstance)
                .map(LoopSchema.class::cast)
                .toList();
    }

    public SegSchema firstSegment() {
        // The first ref is cast to a segment, so a loop definition must start with a segment ref.
        // An empty loop has no first segment.
        return refs.isEmpty() ? null : (SegSchema) refs.get(0).child();
    }
}
