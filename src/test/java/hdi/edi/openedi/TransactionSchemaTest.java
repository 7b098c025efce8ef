/*
 * Tests the JSON transaction schemas loaded through TransactionSchema. Each test loads a schema
 * resource by file name and root name, then walks the loop tree from the root by loop id with the
 * child helper. It checks segment, element and composite metadata along the way. Other tests
 * convert a segment's elements into legacy dictionaries, check the OpenEdiUtils name fix-up rules,
 * and walk every root in ROOTS to check that sibling loops can be told apart.
 */
package hdi.edi.openedi;

import hdi.edi.legacyparser.ElementWithChildrenDictionary;
import hdi.edi.parser.EdiDataType;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TransactionSchemaTest {
    /**
     * Each pair is a schema file name and a root name inside that file, so several roots share one
     * file; the three 837 variants all load the same 837 resource.
     */
    private static final String[][] ROOTS = {{"837", "Transaction837P"}, {"837", "Transaction837I"},
            {"837", "Transaction837D"}, {"835", "Transaction835"}, {"834", "Transaction834"},
            {"277", "Transaction277"}, {"278", "Transaction278Request"}, {"278", "Transaction278Response"}};

    /**
     * Builds the classpath resource path from the bare file name, so "837" becomes
     * "/hdi/edi/schema/837.json".
     */
    private static TransactionSchema load(String file, String root) {
        return TransactionSchema.load("/hdi/edi/schema/" + file + ".json", root);
    }

    /**
     * Searches direct children only and throws NoSuchElementException when no id matches, so a
     * wrong id fails the test instead of yielding null; deeper loops need nested calls.
     */
    private static LoopSchema child(LoopSchema loop, String id) {
        return loop.childLoops().stream().filter(l -> id.equals(l.id())).findFirst().orElseThrow();
    }

    @Test
    void loadsLoopsSegmentsAndElements() {
        LoopSchema root = load("837", "Transaction837P").root();
        assertNull(root.id());
        assertEquals("ST", root.firstSegment().id());
        LoopSchema billing = child(child(root, "2000A"), "2010AA");
        // A top-level loop reports a null parent rather than the id-less root; checkChildren
        // enforces the same rule for the whole tree.
        assertNull(child(root, "2000A").parentLoop());
        assertEquals("2000A", billing.parentLoop().id());
        SegSchema nm1 = billing.firstSegment();
        // codes() holds the qualifier values that mark the loop's first segment, here 85 on the
        // NM1 that opens 2010AA.
        assertEquals(Set.of("85"), nm1.codes());
        assertEquals("entity_identifier_code", nm1.findElementByPosition(1).name());
        assertEquals("NM108", nm1.findElementByName("identification_code_qualifier").designator());

        LoopSchema claim = child(child(child(root, "2000A"), "2000B"), "2300");
        assertEquals(Set.of("22"), claim.parentLoop().firstSegment().codes());
        // Index 1 is the second reference of loop 2400, after the segment that opens the loop; the
        // cast holds only while that reference points to a segment and not a loop.
        SegSchema sv1 = (SegSchema) child(claim, "2400").refs().get(1).child();
        ElementSchema procedure = sv1.findElementById("C003");
        assertEquals("SV101", procedure.designator());
        assertEquals(EdiDataType.COMPOSITE, procedure.type());
        // Components of a composite get the parent designator plus a dash and their position, as
        // in SV101-3.
        assertEquals("SV101-3", procedure.compositeElement().findElementByName("procedure_modifier").designator());
        assertEquals("unit_or_basis_for_measurement_code", sv1.findElementByPosition(3).name());
        assertTrue(sv1.codes().isEmpty());
    }

    @Test
    void eltsToLegacyElementDictionaries() {
        LoopSchema claim = child(child(child(load("837", "Transaction837I").root(), "2000A"), "2000B"), "2300");
        SegSchema hi = (SegSchema) claim.refs().stream().filter(r -> r.name().equals("HI")).findFirst()
                .orElseThrow().child();
        List<ElementWithChildrenDictionary> dicts = hi.eltsToLegacyElementDictionaries();
        // One dictionary per HI element position, so index 1 is HI02.
        assertEquals(12, dicts.size());
        ElementWithChildrenDictionary hi02 = dicts.get(1);
        assertEquals("HI02", hi02.designator());
        assertEquals(EdiDataType.COMPOSITE, hi02.dataType());
        assertEquals("code_list_qualifier_code", hi02.children().get(0).name());
        assertTrue(hi02.children().get(0).isRequired());
        assertEquals("HI02-5", hi02.children().get(4).designator());
        assertEquals("value_code_amount", hi02.children().get(4).name());
        // Components are leaves and carry an empty child list, not null.
        assertTrue(hi02.children().get(4).children().isEmpty());
    }

    @Test
    void namingRules() {
        // The segment id prefix is dropped and the rest snake-cased, while a bare "ST" maps to a
        // descriptive name.
        assertEquals("billing_provider", OpenEdiUtils.fixUpSegmentName("NM1", "NM1_BillingProvider"));
        assertEquals("transaction_set_header", OpenEdiUtils.fixUpSegmentName("ST", "ST"));
        // Runs of single letters split by underscores are joined, so e_p_s_d_t becomes epsdt.
        assertEquals("epsdt_indicator", OpenEdiUtils.fixUpName("e_p_s_d_t_indicator"));
        // A preposition fused to the preceding word gets its own underscores; a name without one
        // comes back unchanged.
        assertEquals("unit_for_measurement", OpenEdiUtils.prepositionsToWords("unitfor_measurement"));
        assertEquals("vendor_name", OpenEdiUtils.prepositionsToWords("vendor_name"));
        // A trailing underscore followed by digits is cut off.
        assertEquals("foo", OpenEdiUtils.cutNumericalSuffix("foo_12"));
    }

    /** Sibling loops that start with the same segment id must be told apart by disjoint codes. */
    @Test
    void siblingLoopsHaveDistinctStartCodes() {
        // Every root in ROOTS is checked in one test, so a faulty schema in any variant fails it.
        for (String[] r : ROOTS) {
            checkChildren(load(r[0], r[1]).root());
        }
    }

    /**
     * Compares every ordered pair of children. When two siblings open with the same segment id,
     * the first one's code set must be non-empty and the two sets must be disjoint. For example,
     * NM1 siblings with {85} and {87} pass, while {85} and {85, 87} fail.
     */
    private void checkChildren(LoopSchema loop) {
        List<LoopSchema> children = loop.childLoops();
        for (LoopSchema a : children) {
            for (LoopSchema b : children) {
                if (a != b && a.firstSegment().id().equals(b.firstSegment().id())) {
                    // Copies the set so retainAll does not alter the schema's own code set.
                    Set<String> common = new HashSet<>(a.firstSegment().codes());
                    common.retainAll(b.firstSegment().codes());
                    assertFalse(a.firstSegment().codes().isEmpty(), a.id());
                    assertTrue(common.isEmpty(), a.id() + " " + b.id());
                }
            }
            // Children of the id-less root must have a null parent; deeper children must point
            // back to this very loop object, compared by identity.
            assertSame(loop.id() == null ? null : loop, a.parentLoop());
            // Recurses depth first, so every loop in the tree is checked.
            checkChildren(a);
        }
    }
}
