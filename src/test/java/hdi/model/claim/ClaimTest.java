/*
 * Parses hand-made 837 professional, institutional and dental files with EdiParser and checks the
 * Claim and ClaimTransaction objects built from them. The checks cover identifiers, subscriber and
 * patient, diagnoses, enum fields derived from codes, service lines, and providers found at claim
 * and line level. parseOne holds the checks shared by the single-claim files. The two-claim
 * professional file is checked directly because it yields two transactions.
 */
package hdi.model.claim;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hdi.codeent.CodeEntity;
import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.edi.parser.EdiParsingResults;
import hdi.edi.parser.TransactionType;
import hdi.model.ProvidersUtils;
import hdi.model.ServiceLine;
import hdi.model.claim.ambulance.AmbulanceTransportReason;
import hdi.model.enumtype.AttachmentTransmissionType;
import hdi.model.enumtype.AttachmentType;
import hdi.model.orgperson.EntityRole;

import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 837 P, I and D claims parsed from hand-made files. */
class ClaimTest {

    /**
     * Fails unless there are no parsing issues, exactly one claim transaction and the expected
     * transaction type; validation issues are not checked here.
     */
    private static Claim parseOne(String file, TransactionType type) {
        EdiParsingResults results = new EdiParser().parse(new FileInfo(new File("src/test/resources/" + file)));
        assertEquals(List.of(), results.parsingIssues());
        assertEquals(1, results.claimTransactions().size());
        Claim claim = results.claimTransactions().get(0).claim();
        assertEquals(type, claim.transactionType());
        return claim;
    }

    /**
     * Reduces code entities to their code strings so they can be compared with List.of.
     */
    private static List<String> codes(List<CodeEntity> codes) {
        return codes.stream().map(CodeEntity::code).toList();
    }

    @Test
    void professionalClaimsWithLinesAndProviders() {
        EdiParsingResults results = new EdiParser().parse(new FileInfo(new File("src/test/resources/837p-two-claims.edi")));
        assertEquals(List.of(), results.parsingIssues());
        List<ClaimTransaction> claims = results.claimTransactions();
        assertEquals(2, claims.size());

        ClaimTransaction first = claims.get(0);
        assertEquals("SMITH CLINIC", first.billingProvider().lastNameOrOrgName());
        assertEquals("JONES", ProvidersUtils.findClaimProvider(EntityRole.RENDERING, first).lastNameOrOrgName());
        Claim claim = first.claim();
        assertEquals(TransactionType.PROF, claim.transactionType());
        assertEquals("PCN001", claim.patientControlNumber());
        assertEquals("1", claim.frequencyCode());
        assertEquals("DOE", claim.subscriber().person().lastNameOrOrgName());
        // Diagnosis codes keep file order and have no dot, as in J069.
        assertEquals(List.of("J069", "R509"), codes(claim.diags()));
        // derived by the fields' own setters
        assertEquals(RelatedCauseType.AUTO_ACCIDENT, claim.relatedCauseInfo().relatedCauseType());
        assertEquals(AttachmentType.SUPPORT_DATA_FOR_CLAIM, claim.attachments().get(0).type());
        assertEquals(AttachmentTransmissionType.BY_MAIL, claim.attachments().get(0).transmissionType());
        assertEquals(AmbulanceTransportReason.NEAREST_FACILITY, claim.ambulanceTransportInfo().reason());
        assertEquals(2, first.lines().size());
        ServiceLine line1 = first.lines().get(0);
        ServiceLine line2 = first.lines().get(1);
        assertEquals("99213", line1.procedure().code());
        assertEquals(List.of("25"), codes(line1.procedure().modifiers()));
        assertEquals("85025", line2.procedure().code());
        assertEquals("JONES", ProvidersUtils.findLineOrClaimProvider(EntityRole.RENDERING, line1, first).lastNameOrOrgName());
        assertEquals("BROWN", ProvidersUtils.findLineOrClaimProvider(EntityRole.RENDERING, line2, first).lastNameOrOrgName());
        assertEquals(true, first.hasClaimOrLineProvider(EntityRole.RENDERING));

        // the second claim shares the billing provider but not the first claim's rendering providers
        ClaimTransaction second = claims.get(1);
        assertEquals("PCN002", second.claim().patientControlNumber());
        assertEquals("SMITH CLINIC", second.billingProvider().lastNameOrOrgName());
        // The claim-level lookup is null here: the second claim does not inherit the first claim's
        // rendering providers.
        assertNull(ProvidersUtils.findClaimProvider(EntityRole.RENDERING, second));
        assertEquals(List.of("M5450"), codes(second.claim().diags()));
        assertEquals(1, second.lines().size());
        // Modifiers keep their order within the composite.
        assertEquals(List.of("GP", "59"), codes(second.lines().get(0).procedure().modifiers()));
    }

    @Test
    void institutionalClaimWithPresentOnAdmissionAndValueCode() {
        Claim claim = parseOne("837i-claim.edi", TransactionType.INST);
        assertEquals("Y", claim.diags().get(0).presentOnAdmissionIndicator());
        CodeEntity value = claim.codes().get(0);
        assertEquals("80", value.code());
        // compareTo ignores scale, so 5 matches 5.00, where equals would not.
        assertEquals(0, new BigDecimal("5").compareTo(value.amount()));
        // The attending provider is reached through the claim's back-reference to its
        // transaction's provider list.
        assertEquals("HOUSE", claim.claimTransaction().providers().stream()
                .filter(p -> p.entityRole() == EntityRole.ATTENDING).findFirst().orElseThrow().lastNameOrOrgName());
    }

    @Test
    void dentalClaimWithTooth() {
        Claim claim = parseOne("837d-claim.edi", TransactionType.DENTAL);
        assertEquals("JIMMY", claim.patient().person().firstName());
        assertEquals("30", claim.teeth().get(0).toothCode());
        // Each tooth carries its own list of surface codes.
        assertEquals(List.of("M", "O"), claim.teeth().get(0).surfaces());
        assertEquals("M", claim.toothStatuses().get(0).statusCode());
    }
}
