/*
 * Parses one 277CA file and checks that the parser reports no issues. It returns a flat list of
 * four statuses in file order: receiver, provider, an accepted claim and a rejected claim. Each
 * entry is checked for its party, status information and references, and for claims also the
 * service lines.
 */
package hdi.model.status;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.edi.parser.EdiParsingResults;

import java.io.File;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 277CA receiver, provider and claim statuses parsed from a hand-made file. */
class ClaimStatusTest {

    @Test
    void parsesStatusesOfAllLevels() {
        EdiParsingResults results = new EdiParser().parse(new FileInfo(new File("src/test/resources/277ca-claims.edi")));
        // Comparing against an empty list makes any parsing issue fail the test before the status
        // checks run.
        assertEquals(List.of(), results.parsingIssues());
        List<ReceiverProviderClaimStatus> statuses = results.statuses();
        assertEquals(4, statuses.size());

        // assertInstanceOf both checks the runtime type at this position and returns the entry
        // already cast, so the order of the list is part of what is tested.
        ReceiverStatus receiver = assertInstanceOf(ReceiverStatus.class, statuses.get(0));
        assertEquals("SUB01", receiver.party().identifier());
        assertEquals("BATCH01", receiver.batchStatus().traceNumber());
        assertEquals(2, receiver.batchStatus().quantities().size());
        assertEquals("A1", receiver.statusInfos().get(0).status().categoryCode());

        ProviderStatus provider = assertInstanceOf(ProviderStatus.class, statuses.get(1));
        assertEquals("1234567893", provider.party().identifier());
        // The provider refers to its parent level by an ID string rather than by an object
        // reference.
        assertEquals("2", provider.hierarchicalParentIdNumber());
        assertEquals("TJ", provider.references().get(0).qualifierCode());
        assertEquals(1, provider.statusInfos().size());

        ClaimStatus accepted = assertInstanceOf(ClaimStatus.class, statuses.get(2));
        assertEquals("PCN001", accepted.patientControlNumber());
        assertEquals("DOE", accepted.party().lastNameOrOrgName());
        StatusInfo acceptedStatus = accepted.statusInfos().get(0);
        assertEquals("A2", acceptedStatus.status().categoryCode());
        assertEquals("WQ", acceptedStatus.actionCode());
        // Exactly one status info is expected for the accepted claim, so any extra status parsed
        // at claim level would fail.
        assertEquals(1, accepted.statusInfos().size());
        assertEquals("ICN001", accepted.references().get(0).identification());
        assertEquals(LocalDate.of(2024, 1, 3), accepted.serviceDateTo());
        // Service lines carry their own status info and references, separate from those of the
        // claim.
        ServiceLineStatus line = accepted.lines().get(0);
        assertEquals("99213", line.procedure().code());
        assertEquals("20", line.statusInfos().get(0).status().statusCode());
        assertEquals("LINE1", line.references().get(0).identification());

        ClaimStatus rejected = assertInstanceOf(ClaimStatus.class, statuses.get(3));
        assertEquals("ROE", rejected.party().lastNameOrOrgName());
        StatusInfo rejectedStatus = rejected.statusInfos().get(0);
        assertEquals("A7", rejectedStatus.status().categoryCode());
        assertEquals("562", rejectedStatus.status().statusCode());
        assertEquals("85", rejectedStatus.status().entityIdentifierCode());
        assertEquals("U", rejectedStatus.actionCode());
        // A claim without service lines must give an empty list, not null.
        assertEquals(List.of(), rejected.lines());
    }
}
