/*
 * Turns parsed segments into a Jackson array with one object per segment, in list order. putElts
 * walks each segment's present elements recursively: composites become nested objects keyed by
 * element name, repeating elements become arrays, and plain elements become strings. The
 * objectType flag is false unless it is set, and it only adds a leading field.
 */
package hdi.edi.parserhelper;

import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import hdi.edi.parser.DataType;
import hdi.edi.parser.EdiSeg;
import hdi.edi.parser.Elt;
import hdi.edi.parser.EltSet;
import hdi.model.ObjectType;

import java.util.List;

import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * Segment view of a parse: one JSON object per segment with its id, loop and named element
 * values, composites nested. In converter mode each object also gets "objectType": "SEGMENT".
 */
@Setter
@Accessors(fluent = true)
public class EdiSegJsonConverter {
    private boolean isSetObjectType;

    public ArrayNode convert(List<EdiSeg> segs) {
        ArrayNode array = JsonNodeFactory.instance.arrayNode();
        for (EdiSeg seg : segs) {
            ObjectNode node = array.addObject();
            // Put first so it leads the object's fields, because ObjectNode keeps fields in
            // insertion order.
            if (isSetObjectType) {
                node.put("objectType", ObjectType.SEGMENT.name());
            }
            node.put("id", seg.id());
            if (seg.loop() != null) {
                node.put("loop", seg.loop());
            }
            putElts(node, seg);
        }
        return array;
    }

    /**
     * Empty positions never appear, because elts() drops nulls. An element whose name repeats
     * replaces the earlier entry in the same object.
     */
    private static void putElts(ObjectNode node, EltSet eltSet) {
        for (Elt elt : eltSet.elts()) {
            if (elt.dataType() == DataType.ELT_SET) {
                putElts(node.putObject(elt.name()), elt.eltSet());
            } else if (elt.repeats() != null) {
                ArrayNode values = node.putArray(elt.name());
                elt.repeats().forEach(values::add);
            } else {
                node.put(elt.name(), elt.stringVal());
            }
        }
    }
}
