/*
 * Parses the hand-made 835 file with two claim payments. It checks each Payment's status, amounts,
 * dates, parties, remarks, lines and adjustments, then the provider-level adjustments and their
 * consolidation. parse is public and static so the PDF generator test uses the same parsed input.
 */
package hdi.model.payment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import hdi.edi.fileinfo.FileInfo;
import hdi.edi.parser.EdiParser;
import hdi.edi.parser.EdiParsingResults;
import hdi.model.ServiceLine;

import java.io.File;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/** 835 claims, lines, adjustments and provider adjustments parsed from a hand-made file. */
public class PaymentTest {

    public static EdiParsingResults parse() {
        return new EdiParser().parse(new FileInfo(new File("src/test/resources/835-two-claims.edi")));
    }

    /**
     * compareTo ignores scale, so "300" matches 300.00; the message is built only when the check
     * fails.
     */
    private static void assertAmount(String expected, BigDecimal actual) {
        assertEquals(0, new BigDecimal(expected).compareTo(actual), () -> expected + " vs " + actual);
    }

    @Test
    void parsesClaimsLinesAndAdjustments() {
        EdiParsingResults results = parse();
        assertEquals(List.of(), results.parsingIssues());
        List<Payment> payments = results.payments();
        assertEquals(2, payments.size());

        Payment first = payments.get(0);
        assertEquals("PCN001", first.patientControlNumber());
        assertEquals(AdjudicatedClaimStatus.PRIMARY, first.claimStatus());
        assertAmount("300", first.chargeAmount());
        assertAmount("180", first.paymentAmount());
        assertAmount("40", first.patientResponsibilityAmount());
        assertEquals("ICN0001", first.payerControlNumber());
        assertEquals(LocalDate.of(2024, 1, 2), first.statementDateFrom());
        assertEquals(LocalDate.of(2024, 1, 3), first.statementDateTo());
        assertEquals("ACME HEALTH PLAN", first.payer().lastNameOrOrgName());
        assertEquals("123456789", first.payee().taxId());
        assertEquals("EM", first.remittanceDeliveryMethod().reportTransmissionCode());
        assertEquals("DOE", first.getPatientOrSubscriber().person().lastNameOrOrgName());
        // subscriberOnly is null on the first payment and set on the second, where the subscriber
        // is RICHARD and the patient is ROE.
        assertNull(first.subscriberOnly());
        assertEquals("SECOND PAYER", first.crossoverCarrier().lastNameOrOrgName());
        assertEquals(List.of("MA01", "N130"), first.remarks().stream().map(r -> r.code()).toList());
        // The first payment's adjustments sit on its lines, so its claim-level list is empty.
        assertEquals(List.of(), first.adjustments());
        assertAmount("300", first.supplementalAmounts().get(0).amount());

        assertEquals(2, first.lines().size());
        ServiceLine line2 = first.lines().get(1);
        assertEquals("LINE2", line2.sourceLineId());
        assertEquals("85025", line2.procedure().code());
        assertAmount("100", line2.chargeAmount());
        assertAmount("60", line2.paidAmount());
        // 70 equals the charge of 100 minus the CO-45 amount of 30, and paid 60 is 70 minus the
        // PR-2 amount of 10.
        assertAmount("70", line2.getAllowedAmount());
        assertEquals(List.of("PR-2-10", "CO-45-30"), line2.adjustments().stream()
                .map(a -> a.group().ediValue() + "-" + a.reasonCode() + "-" + a.amount().intValue()).toList());
        assertEquals("M15", line2.remarks().get(0).code());

        Payment second = payments.get(1);
        assertEquals(AdjudicatedClaimStatus.DENIED, second.claimStatus());
        assertEquals("ROE", second.getPatientOrSubscriber().person().lastNameOrOrgName());
        assertEquals("RICHARD", second.subscriberOnly().person().firstName());
        assertEquals(1, second.adjustments().size());
        assertEquals("29", second.adjustments().get(0).reasonCode());
        assertAmount("150", second.adjustments().get(0).amount());
        // The denied payment has one claim-level adjustment and no lines.
        assertEquals(List.of(), second.lines());
    }

    @Test
    void consolidatesProviderAdjustmentsOfOneProviderAndPeriod() {
        List<ProviderAdjustment> plbs = parse().providerAdjustments();
        // Two provider adjustments are parsed before consolidation.
        assertEquals(2, plbs.size());
        assertEquals("ADJ001", plbs.get(0).adjustments().get(0).referenceIdentification());
        assertEquals("ACME HEALTH PLAN", plbs.get(0).payer().lastNameOrOrgName());

        List<ProviderAdjustment> consolidated = ProviderAdjustment.consolidateAdjustments(plbs);
        assertEquals(1, consolidated.size());
        // The two entries merge into one, keeping adjustment order: WO and L6 from the first
        // entry, then FB.
        assertEquals(List.of("WO", "L6", "FB"), consolidated.get(0).adjustments().stream()
                .map(a -> a.reason().code()).toList());
        assertAmount("-10", consolidated.get(0).getTotalAdjustmentAmount());
        // The first input entry still has its two adjustments, so consolidating does not add into
        // the originals.
        assertEquals(2, plbs.get(0).adjustments().size());
    }
}
