/*
 * Runs EdiParser end to end on test resource files or on edited copies of their text, then
 * inspects the EdiParsingResults. The results hold the parsed segments with their loop ids and the
 * transactions built from them. Parsing issues cover input that cannot be read or mapped to a
 * schema; validation issues cover readable input that breaks a schema rule. FileInfo is built from
 * a File for resources and from a String for edited text. Resource paths are relative to the
 * working directory.
 */
package hdi.edi.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hdi.codeent.CodeEntity;
import hdi.edi.fileinfo.FileInfo;
import hdi.edi.validation.ValidationIssue;
import hdi.model.enumtype.ProcType;
import hdi.model.orgperson.EntityRole;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class EdiParserTest {

    static EdiParsingResults parse(String resource) {
        return new EdiParser().parse(new FileInfo(new File("src/test/resources/" + resource)));
    }

    static String read(String resource) throws Exception {
        return Files.readString(new File("src/test/resources/" + resource).toPath());
    }

    /**
     * Finds the zero-based nth segment with the given id across the whole file, so nth 2 for NM1
     * is the third NM1; it throws when there are fewer.
     */
    private static EdiSeg seg(EdiParsingResults results, String id, int nth) {
        return results.segs().stream().filter(s -> s.id().equals(id)).skip(nth).findFirst().orElseThrow();
    }

    @Test
    void parsesEnvelopesLoopsElementsAndCodes() {
        EdiParsingResults results = parse("837p-two-claims.edi");
        assertTrue(results.parsingIssues().isEmpty(), results.parsingIssues().toString());
        assertEquals(TransactionType.PROF, results.ediTransactions().get(0).transactionType());
        assertEquals("0001", results.ediTransactions().get(0).controlNumber());
        assertEquals("SMITHCLINIC", results.ediTransactions().get(0).interchange().senderId());

        EdiSeg billing = seg(results, "NM1", 2);
        assertEquals("2010AA", billing.loop());
        Elt role = billing.eltByPosition(1);
        assertEquals("entity_identifier_code", role.name());
        assertEquals("NM101", role.designator());
        // The qualifier is the element's code decoded into an EntityRole, not the raw string.
        assertEquals(EntityRole.BILLING_PROVIDER, role.qualifier());
        assertEquals("2300", seg(results, "CLM", 1).loop());
        assertEquals("2400", seg(results, "LX", 0).loop());
        assertEquals("2310B", seg(results, "NM1", 5).loop());
        assertEquals("2420A", seg(results, "NM1", 6).loop());

        // The SV101 composite comes back as one CodeEntity carrying procedure type, code and
        // modifiers.
        CodeEntity procedure = seg(results, "SV1", 0).eltByPosition(1).codeEntity();
        assertEquals(ProcType.CPT, procedure.subType());
        assertEquals("99213", procedure.code());
        assertEquals(List.of("25"), procedure.modifiers().stream().map(CodeEntity::code).toList());
        assertTrue(results.foundLoopHolder().foundLoops().size() > 10);
        assertTrue(results.validationIssues().isEmpty(), results.validationIssues().toString());
    }

    @Test
    void findsTheLoopsOfEachTransactionKind() {
        EdiParsingResults payment = parse("835-two-claims.edi");
        assertEquals("2100", seg(payment, "CLP", 1).loop());
        assertEquals("2110", seg(payment, "SVC", 1).loop());
        assertEquals("2110", seg(payment, "LQ", 0).loop());
        // PLB belongs to no loop, so its loop is null.
        assertNull(seg(payment, "PLB", 0).loop());
        assertEquals("2000", seg(parse("834-two-members.edi"), "INS", 1).loop());
        assertEquals("2200D", seg(parse("277ca-claims.edi"), "TRN", 3).loop());
        assertEquals("2000E", seg(parse("278-request.edi"), "UM", 0).loop());
        EdiParsingResults response = parse("278-response.edi");
        // In the 278 response the loop ids end in -2, unlike the request's 2000E.
        assertEquals("2000E-2", seg(response, "UM", 0).loop());
        assertEquals("2000F-2", seg(response, "UM", 1).loop());
        assertEquals("2000A-2", seg(response, "AAA", 0).loop());
    }

    @Test
    void missingRequiredElementIsAValidationIssue() throws Exception {
        // Blanking CLM01 keeps the file readable, so the problem is reported as a validation
        // issue. Both claims are still built, and the issue is also attached to its transaction.
        String edi = read("837p-two-claims.edi").replace("CLM*PCN002*", "CLM**");
        EdiParsingResults results = new EdiParser().parse(new FileInfo(edi));
        ValidationIssue issue = results.validationIssues().get(0);
        assertEquals("CLM01", issue.designator());
        assertEquals(ValidationIssue.MISSING_REQUIRED_ELEMENT, issue.errorCode());
        assertEquals(2, results.claimTransactions().size());
        assertEquals(List.of(issue), results.ediTransactions().get(0).validationIssues());
    }

    @Test
    void unreadableInputIsAParsingIssue() throws Exception {
        // Text that is not EDI gives exactly one parsing issue and no segments.
        EdiParsingResults notEdi = new EdiParser().parse(new FileInfo("this is not an EDI file"));
        assertEquals(1, notEdi.parsingIssues().size());
        assertTrue(notEdi.segs().isEmpty());

        // Two independent faults are introduced: an unknown XYZ segment after an HL, and an
        // unknown version in ST.
        String edi = read("837p-two-claims.edi").replace("HL*2*1*22*0~", "HL*2*1*22*0~XYZ*1~")
                .replace("ST*837*0001*005010X222A1", "ST*837*0001*005010X999");
        EdiParsingResults unknown = new EdiParser().parse(new FileInfo(edi));
        // Messages are sorted so the check does not depend on the order in which issues are
        // reported.
        assertEquals(List.of("No schema for transaction 837 005010X999", "Unknown segment id XYZ"),
                unknown.parsingIssues().stream().map(ParsingIssue::message).sorted().toList());
        // Without a matching schema no transaction is built.
        assertTrue(unknown.ediTransactions().isEmpty());
    }
}
