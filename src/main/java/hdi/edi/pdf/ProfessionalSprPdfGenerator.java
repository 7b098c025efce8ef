/*
 * Renders one payment as a landscape remittance-advice PDF: payer and payee, patient, claim
 * totals, a service-line table and a glossary of the adjustment and remark codes used. generate
 * writes each section in a fixed order through a Report, which owns the current page's content
 * stream and a vertical cursor y and starts a new page whenever the cursor nears the bottom
 * margin. Each service line is first laid out as a Row of wrapped cell text plus detail lines, so
 * its height is known before it is drawn. Once the table has started, every new page repeats the
 * column header. After the last stream is closed, a second pass stamps "Page i of n" on every
 * page.
 */
package hdi.edi.pdf;

import static hdi.util.FormattingUtils.formatAmountAsCurrency;
import static hdi.util.FormattingUtils.formatNumberBasedOnIntrinsicScale;

import hdi.codeent.CodeEntity;
import hdi.edi.EdiTransaction;
import hdi.edi.qualifier.EdiQualifier;
import hdi.model.Amount;
import hdi.model.Quantity;
import hdi.model.ServiceLine;
import hdi.model.enumtype.AmountType;
import hdi.model.enumtype.ReferenceType;
import hdi.model.orgperson.ContactInfo;
import hdi.model.orgperson.ContactNumber;
import hdi.model.orgperson.OrgOrPerson;
import hdi.model.patientsubscriber.PatientSubscriber;
import hdi.model.patientsubscriber.RelationshipType;
import hdi.model.payment.Adjustment;
import hdi.model.payment.Payment;
import hdi.util.FormattingUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.StringJoiner;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Renders one abstracted professional payment into a professional remittance advice PDF.
 */
public final class ProfessionalSprPdfGenerator {

    /**
     * Two-digit-year format with Locale.ROOT, so the output does not depend on the JVM's default
     * locale.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yy", Locale.ROOT);
    /**
     * Column widths in points, index-aligned with HEAD; they total 736, so a table starting at
     * x=28 ends at 764 on the 792-point-wide page.
     */
    private static final int[] WIDTHS = {80, 106, 64, 56, 44, 57, 58, 55, 53, 108, 55};
    /**
     * The order must match the cells passed to layoutRow and the numeric column indexes (4 to 8
     * and 10) that cell right-aligns.
     */
    private static final String[] HEAD = {"Line Num", "Service Date", "Proc", "Mods", "Quantity", "Billed",
            "Allowed", "Deduct", "Coins", "Adj. Grp-RC Amt", "Paid"};

    public void generate(Payment payment, OutputStream output) throws IOException {
        Objects.requireNonNull(payment);
        // Resources close in reverse order, so Report closes its open stream before the document
        // closes; the Report constructor has already opened the first page.
        try (PDDocument doc = new PDDocument(); Report r = new Report(doc, payment.patientControlNumber())) {
            r.section("Payer and Provider");
            party(r, "Payer", payment.payer());
            if (payment.payer() != null) {
                // Each contact becomes one line of its name and numbers separated by three spaces;
                // a contact with neither still advances the cursor by one empty line.
                for (ContactInfo c : payment.payer().contacts()) {
                    StringJoiner contacts = new StringJoiner("   ");
                    if (c.name() != null) {
                        contacts.add(c.name());
                    }
                    for (ContactNumber n : c.contactNumbers()) {
                        contacts.add(n.typeOrUnknown().desc() + ": " + n.number());
                    }
                    r.line(contacts.toString());
                }
            }
            party(r, "Payee", payment.payee());
            // The provider number is printed only when the payee's ID is typed as a tax ID.
            if (payment.payee() != null && payment.payee().taxIdType() == ReferenceType.TAX_ID) {
                r.field("Provider #", payment.payee().taxId());
            }
            EdiTransaction t = payment.transaction();
            if (t != null) {
                r.line("Payment date: " + date(t.paymentDate()) + "     Check/EFT #: " + value(t.checkOrEftTraceNumber()));
            }

            r.section("Patient");
            PatientSubscriber patient = payment.getPatientOrSubscriber();
            if (patient != null && patient.person() != null) {
                // value turns a null identifier into "", so a missing or blank patient ID falls
                // back to the subscriber's identifier.
                String member = value(patient.person().identifier());
                PatientSubscriber s = payment.subscriberOnly();
                if (member.isBlank() && s != null && s.person() != null) {
                    member = value(s.person().identifier());
                }
                RelationshipType relationship = patient.relationshipType();
                // The relationship is shown only when it is known and is not SELF.
                r.line("Name: " + PdfFormSupport.name(patient.person()) + "     Member ID: " + member
                        + (relationship == null || relationship == RelationshipType.SELF
                        ? "" : "     Relationship: " + relationship.desc()));
            }

            r.section("Claim Information");
            r.line("Account: " + value(payment.patientControlNumber()) + "     ICN: " + value(payment.payerControlNumber())
                    + "     Status: " + value(payment.claimStatus()));
            r.field("Statement dates", dates(payment.statementDateFrom(), payment.statementDateTo()));
            StringJoiner drg = new StringJoiner("     ");
            // The DRG line is written only when a code or a weight is present; with neither, the
            // joiner stays empty and the check below skips it.
            if (!PdfFormSupport.code(payment.drg()).isBlank()) {
                drg.add("DRG code: " + PdfFormSupport.code(payment.drg()));
            }
            if (payment.drgWeight() != null) {
                drg.add("DRG weight: " + formatNumberBasedOnIntrinsicScale(payment.drgWeight()));
            }
            if (drg.length() > 0) {
                r.line(drg.toString());
            }
            if (payment.outpatientAdjudication() != null) {
                r.field("MOA", codes(payment.outpatientAdjudication().remarks()));
            }
            if (payment.inpatientAdjudication() != null) {
                r.field("MIA", codes(payment.inpatientAdjudication().remarks()));
            }
            r.line("Billed: " + formatAmountAsCurrency(payment.chargeAmount())
                    + "     Patient responsibility: " + formatAmountAsCurrency(payment.patientResponsibilityAmount())
                    + "     Provider paid / net: " + formatAmountAsCurrency(payment.paymentAmount()));

            // Claim-level adjustments first, then each line's; this combined list feeds the
            // deductible, coinsurance and other totals and the glossary.
            ArrayList<Adjustment> all = new ArrayList<>(payment.adjustments());
            for (ServiceLine l : payment.lines()) {
                all.addAll(l.adjustments());
            }
            // The allowed total appears only if there are lines and every line has an allowed
            // amount, so it is never a sum over only some of the lines; lines of 40.00 and 60.00
            // print 100.00.
            if (!payment.lines().isEmpty() && payment.lines().stream().allMatch(l -> l.getAllowedAmount() != null)) {
                r.field("Allowed (sum of lines)", formatAmountAsCurrency(payment.lines().stream()
                        .map(ServiceLine::getAllowedAmount).reduce(BigDecimal.ZERO, BigDecimal::add)));
            }
            // Reason codes "1" and "2" are reported as deductible and coinsurance; sum returns ""
            // when no match exists, and field then omits the row.
            r.field("Deductible", sum(all, "1"));
            r.field("Coinsurance", sum(all, "2"));
            // All other reason codes add into one total, skipping null amounts; for adjustments
            // 1:10, 2:5, 45:20 and 23 with no amount, this gives 20, and an empty stream prints
            // nothing.
            Optional<BigDecimal> otherAmounts = all.stream()
                    .filter(a -> !"1".equals(a.reasonCode()) && !"2".equals(a.reasonCode()))
                    .map(Adjustment::amount).filter(Objects::nonNull).reduce(BigDecimal::add);
            if (otherAmounts.isPresent()) {
                r.field("Other adjustments (total)", formatAmountAsCurrency(otherAmounts.get()));
            }
            // Only claim-level adjustments are itemised here; line adjustments appear in the
            // table's last columns.
            for (Adjustment a : payment.adjustments()) {
                r.field("Claim adjustment", adj(a));
            }

            // false keeps ALLOWED_ACTUAL amounts at claim level; r::field serves as the
            // FieldWriter.
            supplements(payment.supplementalAmounts(), payment.supplementalQuantities(), false, r::field);
            if (payment.crossoverCarrier() != null) {
                r.field("Forwarded to", PdfFormSupport.name(payment.crossoverCarrier()));
            }

            // Each row is laid out and given its details before it is drawn, because draw needs
            // the full height to decide on a page break.
            for (ServiceLine l : payment.lines()) {
                String dates = dates(l.serviceDateFrom(), l.serviceDateTo());
                CodeEntity proc = l.procedure();
                // Deductible and coinsurance have their own columns; each other adjustment gets
                // its own line in the adjustment column, since wrap breaks on '\n'.
                StringJoiner other = new StringJoiner("\n");
                for (Adjustment a : l.adjustments()) {
                    if (!"1".equals(a.reasonCode()) && !"2".equals(a.reasonCode())) {
                        other.add(adj(a));
                    }
                }
                // The code column falls back from procedure to drug to revenue code; modifiers are
                // blank when there is no procedure.
                Report.Row service = r.layoutRow(value(l.sourceLineId()), dates,
                        proc != null ? PdfFormSupport.code(proc)
                                : (l.drug() != null ? PdfFormSupport.code(l.drug())
                                : PdfFormSupport.code(l.revenueCode())),
                        proc == null ? "" : codes(proc.modifiers()),
                        formatNumberBasedOnIntrinsicScale(l.unitCount()),
                        formatAmountAsCurrency(l.chargeAmount()), formatAmountAsCurrency(l.getAllowedAmount()),
                        sum(l.adjustments(), "1"), sum(l.adjustments(), "2"), other.toString(),
                        formatAmountAsCurrency(l.paidAmount()));

                // Row.field drops blank values, so only submitted codes that differ in being
                // present produce detail lines.
                service.field("Submitted revenue code", PdfFormSupport.code(l.originalRevenueCode()));
                service.field("Submitted NDC", PdfFormSupport.code(l.originalDrug()));
                service.field("Submitted procedure", PdfFormSupport.code(l.originalProcedure()));
                // true drops ALLOWED_ACTUAL amounts from line-level supplements.
                supplements(l.supplementalAmounts(), l.supplementalQuantities(), true, service::field);
                service.field("REM", codes(l.remarks()));
                service.field("HCPI", String.join("   ", l.healthcarePolicyIds()));
                r.draw(service);
            }
            // Clearing the flag stops page breaks during the glossary from redrawing the table
            // header.
            r.table = false;
            // Insertion order is first-seen order; a repeated key keeps its first position, but
            // its description is overwritten by the later put. Group codes use their bare EDI
            // value as key, and reason codes use a "CARC " prefix.
            LinkedHashMap<String, String> glossary = new LinkedHashMap<>();
            for (Adjustment a : all) {
                if (a.group() != null) {
                    glossary.put(a.group().ediValue(), a.group().desc());
                }
                glossary.put("CARC " + a.reasonCode(), a.reasonDescription());
            }
            ArrayList<CodeEntity> remarks = new ArrayList<>(payment.remarks());
            for (ServiceLine l : payment.lines()) {
                remarks.addAll(l.remarks());
            }
            for (CodeEntity remark : remarks) {
                glossary.put("Remark " + PdfFormSupport.code(remark), remark.desc());
            }
            if (!glossary.isEmpty()) {
                r.section("Adjustment and Remark Codes");
                for (Map.Entry<String, String> e : glossary.entrySet()) {
                    // Null or blank descriptions print as "Description unavailable" rather than
                    // being dropped.
                    r.field(e.getKey(), value(e.getValue()).isBlank() ? "Description unavailable" : e.getValue());
                }
            }
            // The last page's stream must be closed before each page is reopened below with an
            // appending stream.
            r.finish();

            // Page numbers are stamped once the total page count is known.
            for (int i = 0; i < doc.getNumberOfPages(); i++) {
                // APPEND with reset context draws the label in the default graphics state,
                // whatever the page content left behind; 672,554 is near the top right of the
                // 792x612 page.
                try (PDPageContentStream label = new PDPageContentStream(doc, doc.getPage(i),
                        PDPageContentStream.AppendMode.APPEND, true, true)) {
                    label.beginText();
                    label.setFont(r.font, 10);
                    label.newLineAtOffset(672, 554);
                    label.showText("Page " + (i + 1) + " of " + doc.getNumberOfPages());
                    label.endText();
                }
            }
            doc.save(output);
        }
    }

    /**
     * A null date prints as an empty string.
     */
    private static String date(LocalDate d) {
        return d == null ? "" : DATE.format(d);
    }

    private static String value(Object o) {
        return Objects.toString(o, "");
    }

    /**
     * Null from gives just the to date (or "" if both are null); a null or equal to date gives one
     * date; otherwise the result is "from - to".
     */
    private static String dates(LocalDate from, LocalDate to) {
        if (from == null) {
            return date(to);
        }
        return to == null || to.equals(from) ? date(from) : date(from) + " - " + date(to);
    }

    /**
     * writer lets the same loop fill claim-level fields through Report or per-line details through
     * a Row.
     */
    private static void supplements(List<Amount> amounts, List<Quantity> quantities, boolean line, FieldWriter writer)
            throws IOException {
        for (Amount amount : amounts) {
            if (line && amount.type() == AmountType.ALLOWED_ACTUAL) {
                continue;
            }
            writer.field(supplementLabel("amount", amount.qualifierCode(), amount.type()),
                    formatAmountAsCurrency(amount.amount()));
        }
        for (Quantity quantity : quantities) {
            writer.field(supplementLabel("quantity", quantity.qualifierCode(), quantity.type()),
                    formatNumberBasedOnIntrinsicScale(quantity.quantity()));
        }
    }

    /**
     * The label always includes the raw qualifier in parentheses; the type's description is added
     * only when the type is known.
     */
    private static String supplementLabel(String kind, String qualifier, EdiQualifier type) {
        return "Supplemental " + kind + " (" + value(qualifier) + ")"
                + (type == null ? "" : " - " + type.desc());
    }

    /**
     * A null list gives ""; codes are joined with single spaces.
     */
    private static String codes(List<CodeEntity> list) {
        return list == null ? "" : String.join(" ", list.stream().map(PdfFormSupport::code).toList());
    }

    /**
     * Produces "group-reason  amount", with two spaces before the amount; the group and its dash
     * are left out when there is no group.
     */
    private static String adj(Adjustment a) {
        return (a.group() == null ? "" : a.group().ediValue() + "-") + a.reasonCode() + "  "
                + formatAmountAsCurrency(a.amount());
    }

    /**
     * Returns "" instead of a zero amount when no adjustment with a non-null amount matches, so
     * the field or cell stays blank.
     */
    private static String sum(List<Adjustment> list, String reason) {
        return list.stream().filter(a -> reason.equals(a.reasonCode())).map(Adjustment::amount)
                .filter(Objects::nonNull).reduce(BigDecimal::add)
                .map(FormattingUtils::formatAmountAsCurrency).orElse("");
    }

    /**
     * Shared shape of Report.field and Row.field, which allows the method references used with
     * supplements.
     */
    private interface FieldWriter {
        void field(String key, Object value) throws IOException;
    }

    /**
     * A null party writes nothing; the address, when present, is one line of street followed by
     * city, state and ZIP.
     */
    private static void party(Report r, String label, OrgOrPerson party) throws IOException {
        if (party == null) {
            return;
        }
        r.field(label, PdfFormSupport.name(party));
        if (party.address() != null) {
            r.line(PdfFormSupport.join(PdfFormSupport.street(party.address()),
                    PdfFormSupport.cityStateZip(party.address())));
        }
    }

    /** Paginated drawing primitives shared by the page sections and the service table. */
    private static final class Report implements AutoCloseable {
        /**
         * The document receives the pages; font is the embedded regular face and bold is the
         * standard Helvetica Bold.
         */
        private final PDDocument doc;
        private final PDType0Font font;
        private final PDFont bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        /**
         * account is repeated on continuation pages, so readers can match pages to the claim.
         */
        private final String account;
        /**
         * Content stream of the current page, or null after finish.
         */
        private PDPageContentStream stream;
        /**
         * Baseline of the next text in points from the page bottom; it only decreases until page()
         * resets it.
         */
        private int y;
        /**
         * Once true, page() draws the column header on each new page.
         */
        private boolean table;

        /**
         * The font comes from the classpath; a missing resource fails with a NullPointerException.
         * The first page is opened before any content can be written.
         */
        Report(PDDocument doc, String account) throws IOException {
            this.doc = doc;
            this.account = account;
            try (InputStream in = ProfessionalSprPdfGenerator.class
                    .getResourceAsStream("/hdi/edi/pdf/fonts/LiberationSans-Regular.ttf")) {
                font = PDType0Font.load(doc, Objects.requireNonNull(in));
            }
            page();
        }

        /**
         * The previous stream is closed first. Title and subtitle take the top; the cursor ends at
         * 535, or lower on later pages after the Account line.
         */
        void page() throws IOException {
            finish();
            PDPage page = new PDPage(new PDRectangle(792, 612));
            doc.addPage(page);
            stream = new PDPageContentStream(doc, page);
            y = 574;
            put(28, 19, bold, "Professional Remittance Advice");
            y -= 20;
            put(28, 10, "Single-claim extract from payer 835");
            y -= 19;
            // The count already includes the page just added, so this is true only on continuation
            // pages.
            if (doc.getNumberOfPages() > 1) {
                field("Account", account);
            }
            if (table) {
                tableHeader();
            }
        }

        void put(float x, int size, String s) throws IOException {
            put(x, size, font, s);
        }

        /**
         * Draws at the current y without moving it; callers advance y themselves.
         */
        void put(float x, int size, PDFont face, String s) throws IOException {
            stream.beginText();
            stream.setFont(face, size);
            stream.newLineAtOffset(x, y);
            stream.showText(s);
            stream.endText();
        }

        /**
         * Only guards the 34-point bottom margin before one line; it does not move the cursor.
         */
        void space() throws IOException {
            if (y < 34) {
                page();
            }
        }

        /**
         * Leaves 14 points above the heading and breaks the page below 65, so a heading is not
         * stranded at the bottom; the cursor then drops 20.
         */
        void section(String s) throws IOException {
            y -= 14;
            if (y < 65) {
                page();
            }
            put(28, 14, bold, s);
            y -= 20;
        }

        /**
         * Draws bold labels, then a grey rule 4 points below the baseline from x=28 to 764, and
         * moves down 18.
         */
        void tableHeader() throws IOException {
            int x = 28;
            for (int i = 0; i < HEAD.length; i++) {
                cell(x, i, bold, HEAD[i]);
                x += WIDTHS[i];
            }
            stream.setStrokingColor(0.55f);
            stream.setLineWidth(0.5f);
            stream.moveTo(28, y - 4);
            stream.lineTo(x, y - 4);
            stream.stroke();
            y -= 18;
        }

        /**
         * Numeric columns are right-aligned with 6 points of padding; font widths are in units per
         * 1000 at size 9. Text 2000 units wide in column 5, which starts at 378, starts at
         * 378+57-6-18 = 411.
         */
        void cell(int x, int column, PDFont face, String text) throws IOException {
            boolean numeric = (column >= 4 && column <= 8) || column == 10;
            float left = numeric
                    ? x + WIDTHS[column] - 6 - face.getStringWidth(text) * 9f / 1000
                    : x;
            put(left, 9, face, text);
        }

        /**
         * Greedy word wrap by measured code point. When a character would overflow, the line
         * breaks at the last space in the pending text, or hard-breaks if there is none, and the
         * overflowing character starts or continues the next line. '\n' forces a break, other
         * control characters render as spaces, and the result always has at least one entry (""
         * gives [""]).
         */
        List<String> wrap(String s, int width, int size) throws IOException {
            ArrayList<String> parts = new ArrayList<>();
            StringBuilder part = new StringBuilder();
            float used = 0;
            for (int cp : s.codePoints().toArray()) {
                if (cp == '\n') {
                    parts.add(part.toString());
                    part.setLength(0);
                    used = 0;
                    continue;
                }
                String ch = Character.isISOControl(cp) ? " " : Character.toString(cp);
                float w = font.getStringWidth(ch) * size / 1000;
                // The non-empty check lets a single character wider than the width still be
                // placed.
                if (used + w > width && !part.isEmpty()) {
                    int space = part.lastIndexOf(" ");
                    // A space at index 0 is not a break point, because splitting there would emit
                    // an empty line.
                    if (space > 0) {
                        parts.add(part.substring(0, space));
                        part.delete(0, space + 1);
                        // The leftover text after the space is measured again, since it carries
                        // over onto the new line.
                        used = font.getStringWidth(part.toString()) * size / 1000;
                    } else {
                        parts.add(part.toString());
                        part.setLength(0);
                        used = 0;
                    }
                }
                part.append(ch);
                used += w;
            }
            parts.add(part.toString());
            return parts;
        }

        /**
         * One wrapped list per cell plus full-width detail lines; height is the largest cell line
         * count, and is at least 1.
         */
        private final class Row {
            private final List<List<String>> columns;
            private final int height;
            private final List<String> details = new ArrayList<>();

            Row(List<List<String>> columns, int height) {
                this.columns = columns;
                this.height = height;
            }

            void field(String key, Object v) throws IOException {
                if (v != null && !value(v).isBlank()) {
                    // Details wrap at 722 points because they start at x=40, not 28.
                    details.addAll(wrap(key + ": " + v, 722, 10));
                }
            }
        }

        /**
         * Each cell is wrapped to its column width less 4 points; there can be at most
         * WIDTHS.length cells.
         */
        Row layoutRow(String... cells) throws IOException {
            ArrayList<List<String>> columns = new ArrayList<>();
            int height = 1;
            for (int i = 0; i < cells.length; i++) {
                List<String> lines = wrap(cells[i], WIDTHS[i] - 4, 9);
                columns.add(lines);
                height = Math.max(height, lines.size());
            }
            return new Row(columns, height);
        }

        void draw(Row row) throws IOException {
            // Distance from the first baseline to the last one the row uses. A height of 2 with 3
            // detail lines gives 2*13+3+2*15 = 59; with no details it is (height-1)*13.
            int lastBaseline = row.details.isEmpty()
                    ? (row.height - 1) * 13
                    : row.height * 13 + 3 + (row.details.size() - 1) * 15;
            if (!table) {
                // The first row has to fit together with the section gap (14), heading (20) and
                // header (18), so the table title never ends a page alone.
                if (y - 14 - 20 - 18 - lastBaseline < 34) {
                    page();
                }
                section("Line Level Information");
                tableHeader();
                table = true;
            } else if (y - lastBaseline < 34) {
                page();
            }
            for (int j = 0; j < row.height; j++) {
                // Per-line checks still split a row taller than a whole page.
                space();
                int x = 28;
                for (int i = 0; i < row.columns.size(); i++) {
                    if (j < row.columns.get(i).size()) {
                        cell(x, i, font, row.columns.get(i).get(j));
                    }
                    x += WIDTHS[i];
                }
                y -= 13;
            }
            y -= 3;
            for (String detail : row.details) {
                space();
                put(40, 10, detail);
                y -= 15;
            }
        }

        /**
         * Null or blank values write nothing, so absent data leaves no bare label.
         */
        void field(String key, Object v) throws IOException {
            if (v != null && !value(v).isBlank()) {
                line(key + ": " + v);
            }
        }

        /**
         * Wraps to 734 points from x=28 and advances 15 points per line, breaking the page as
         * needed.
         */
        void line(String s) throws IOException {
            for (String part : wrap(s, 734, 10)) {
                space();
                put(28, 10, part);
                y -= 15;
            }
        }

        /**
         * Safe to call repeatedly: page(), generate and close all call it, and the null check
         * makes extra calls do nothing.
         */
        void finish() throws IOException {
            if (stream != null) {
                stream.close();
                stream = null;
            }
        }

        @Override
        public void close() throws IOException {
            // Closes only the stream; the document is closed by generate's try.
            finish();
        }
    }

}
