/*
 * Renders the first payment of the parsed 835 test file to an in-memory PDF with
 * ProfessionalSprPdfGenerator. It then loads the bytes back with PDFBox and checks the page count
 * and the extracted text. PaymentTest.parse supplies the input, so edits to that resource change
 * what this test expects.
 */
package hdi.edi.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hdi.model.payment.PaymentTest;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

/** The remittance advice PDF of a parsed 835 payment, read back as text. */
class ProfessionalSprPdfGeneratorTest {

    @Test
    void rendersPaymentWithLinesAndGlossary() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ProfessionalSprPdfGenerator().generate(PaymentTest.parse().payments().get(0), out);
        try (PDDocument doc = Loader.loadPDF(out.toByteArray())) {
            // The glossary heading does not fit above the bottom margin of page 1.
            assertEquals(2, doc.getNumberOfPages());
            PDFTextStripper stripper = new PDFTextStripper();
            // Extracting from page 2 onward shows that the account label also appears past the
            // first page.
            stripper.setStartPage(2);
            assertTrue(stripper.getText(doc).contains("Account: PCN001"));
            // Moving the start page back to 1 extracts the whole document, since the end page is
            // left unset.
            stripper.setStartPage(1);
            String text = stripper.getText(doc);
            // These are substring checks, so spacing must match exactly, including the double
            // space after CO-45 in each line row.
            for (String expected : new String[] {"Page 1 of 2", "Payer: ACME HEALTH PLAN",
                    "100 MAIN ST, SPRINGFIELD, IL 62701", "Provider #: 123456789", "Name: JOHN DOE",
                    "Account: PCN001", "Status: PRIMARY", "MOA: MA01 N130", "Deductible: $30.00",
                    "Allowed (sum of lines): $220.00", "Forwarded to: SECOND PAYER",
                    "LINE1 01/02/24 99213 25 1 $200.00 $150.00 $30.00 CO-45  $50.00 $120.00",
                    "LINE2 01/03/24 85025 1 $100.00 $70.00 $10.00 CO-45  $30.00 $60.00", "REM: M15", "CO: Contractual Obligations",
                    "CARC 45: Description unavailable", "Remark MA01: Description unavailable"}) {
                // The supplier builds the failure message, with the full text, only when a check
                // fails.
                assertTrue(text.contains(expected), () -> expected + " not in:\n" + text);
            }
        }
    }
}
