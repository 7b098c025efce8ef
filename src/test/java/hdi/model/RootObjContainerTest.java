/*
 * Tests RootObjContainer, which is built from parsing results in one of two modes. In object mode
 * it holds claims or payments plus counts; in segment mode it holds one JSON node per segment. The
 * tests cover JSON output, merging two containers, the two kinds of clearing, and generating an
 * acknowledgment. Each test parses its own input, so no state is shared between tests.
 */
package hdi.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.JsonNode;

import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.edi.parser.TransactionType;
import hdi.util.JsonUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class RootObjContainerTest {

    /**
     * asSegments picks the mode: false builds domain objects, true builds one JSON node per
     * segment.
     */
    private static RootObjContainer container(String resource, boolean asSegments) {
        return RootObjContainer.fromParsingResults(
                new EdiParser().parse(new FileInfo(new File("src/test/resources/" + resource))), asSegments);
    }

    @Test
    void objectModeGivesClaimsCountsAndJson() throws Exception {
        RootObjContainer claims = container("837p-two-claims.edi", false);
        assertEquals(2, claims.claims().size());
        // One transaction and two claims; the other counters stay zero for an 837.
        assertEquals(new RootObjContainer.Counts(1, 2, 0, 0, 0, 0, 0, 0), claims.counts());
        assertEquals(TransactionType.PROF, claims.getRootEntityTransactionType());
        // For a claims-only container, the root entities are the claims list itself.
        assertEquals(claims.claims(), claims.getOneOfRootEntities());
        JsonNode json = JsonUtils.MAPPER.readTree(JsonUtils.toJson(claims));
        assertEquals(2, json.at("/claims/0/lines").size());
        // Object mode writes no segments field at all.
        assertTrue(json.path("segments").isMissingNode());
    }

    @Test
    void segmentModeGivesOneObjectPerSegment() throws Exception {
        RootObjContainer segments = container("837p-two-claims.edi", true);
        // split drops trailing empty strings, so subtracting one holds only when some text, such
        // as a newline, follows the last "~".
        assertEquals(Files.readString(new File("src/test/resources/837p-two-claims.edi").toPath())
                .split("~").length - 1, segments.segments().size());
        // Element values are keyed by element name next to the segment id and loop.
        JsonNode billing = segments.segments().get(8);
        assertEquals("NM1", billing.get("id").asText());
        assertEquals("2010AA", billing.get("loop").asText());
        assertEquals("85", billing.get("entity_identifier_code").asText());
        // Composites become nested objects keyed by component name; the node text is printed if
        // the check fails.
        assertEquals("99213", segments.segments().get(22).at("/composite_medical_procedure_identifier/procedure_code").asText(),
                segments.segments().get(22).toString());
        assertTrue(segments.claims() == null);

        // The third argument adds an objectType field to each segment node.
        RootObjContainer converted = RootObjContainer.fromParsingResults(
                new EdiParser().parse(new FileInfo(new File("src/test/resources/837p-two-claims.edi"))), true, true);
        assertEquals("SEGMENT", converted.segments().get(0).get("objectType").asText());
    }

    @Test
    void mergingSumsCountsAndMixedInputIsRejected() {
        RootObjContainer merged = container("837p-two-claims.edi", false);
        // Adding an 835 container sums the counts: one transaction each gives two.
        merged.add(container("835-two-claims.edi", false));
        assertEquals(2, merged.counts().tranCount());
        assertEquals(2, merged.getCounts().tranCount());
        assertEquals(2, merged.counts().claimCount());
        assertEquals(2, merged.counts().paymentCount());
        // With both claims and payments present there is no single root transaction type, so the
        // call throws.
        assertThrows(IllegalTransactionException.class, merged::getRootEntityTransactionType);

        // clear empties the contents but keeps the counts, while clearWithCounts resets both; an
        // empty container also has no root entities.
        merged.clear();
        assertTrue(merged.isEmpty());
        assertFalse(merged.counts().isEmpty());
        merged.clearWithCounts();
        assertTrue(merged.counts().isEmpty());
        assertThrows(IllegalTransactionException.class, merged::getOneOfRootEntities);
    }

    @Test
    void ackIsAcceptedOrRejectedWithTheIssues() throws Exception {
        RootObjContainer clean = container("837p-two-claims.edi", false);
        clean.genAckEdi();
        // The ack's ISA is addressed back to SMITHCLINIC, the sender of the parsed file.
        assertTrue(clean.ackEdi().startsWith("ISA*00*          *00*          *ZZ*ACMEPAYER      *ZZ*SMITHCLINIC    *"));
        assertTrue(clean.ackEdi().contains("AK1*HC*1*005010X222A1~\nAK2*837*0001*005010X222A1~\nIK5*A~\nAK9*A*1*1*1~\nSE*6*0001~"),
                clean.ackEdi());

        String edi = Files.readString(new File("src/test/resources/837p-two-claims.edi").toPath())
                .replace("CLM*PCN002*", "CLM**");
        RootObjContainer broken = RootObjContainer.fromParsingResults(new EdiParser().parse(new FileInfo(edi)), false);
        broken.genAckEdi();
        // With CLM01 blanked, the ack reports the failing segment and element and marks the
        // transaction rejected.
        assertTrue(broken.ackEdi().contains("IK3*CLM*27**8~\nIK4*1**1~\nIK5*R*5~\nAK9*R*1*1*0~"), broken.ackEdi());
        // issueCount reflects the one validation issue.
        assertEquals(1, broken.counts().issueCount());
    }
}
