/*
 * Builds 999 acknowledgment text for parsed transactions. gen999 groups the transactions by
 * FunctionalGroup in first-seen order. It writes one ISA and GS envelope from the first
 * transaction's interchange and group, then one ST through SE set per group. Inside each set, IK3
 * and IK4 pairs report every validation issue, IK5 accepts or rejects each transaction, and AK9
 * totals the group. seg ends every segment with "~" and a newline, and count relies on that
 * terminator to compute SE01.
 */
package hdi.edi.ediwriter;

import hdi.edi.EdiTransaction;
import hdi.edi.validation.ValidationIssue;
import hdi.model.control.FunctionalGroup;
import hdi.model.control.InterchangeControl;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the 999 implementation acknowledgment of parsed transactions: one ST*999 per functional
 * group received, each with its AK1, an AK2/IK5 per transaction with IK3/IK4 for its validation
 * issues, and AK9; the envelopes swap the received sender and receiver.
 */
public class EdiGen999 {
    private static final String VERSION = "005010X231A1";

    /** Null when there is no transaction to acknowledge. */
    public String gen999(List<EdiTransaction> transactions) {
        if (transactions == null || transactions.isEmpty()) {
            return null;
        }
        // A LinkedHashMap keeps groups in the order of their first transaction. A null group is a
        // key of its own, so all transactions without a group share one ST set.
        Map<FunctionalGroup, List<EdiTransaction>> byGroup = new LinkedHashMap<>();
        for (EdiTransaction tran : transactions) {
            byGroup.computeIfAbsent(tran.group(), g -> new ArrayList<>()).add(tran);
        }
        LocalDateTime now = LocalDateTime.now();
        InterchangeControl isa = transactions.get(0).interchange();
        FunctionalGroup gs = transactions.get(0).group();
        StringBuilder edi = new StringBuilder();
        // Sender and receiver are swapped: the received receiver id goes into ISA06 and the
        // received sender id into ISA08, each padded to 15 characters. Without an interchange, ZZ
        // qualifiers and blank ids are written.
        seg(edi, "ISA", "00", StringUtils.repeat(' ', 10), "00", StringUtils.repeat(' ', 10),
                isa == null ? "ZZ" : isa.receiverIdQualifier(), pad(isa == null ? "" : isa.receiverId()),
                isa == null ? "ZZ" : isa.senderIdQualifier(), pad(isa == null ? "" : isa.senderId()),
                now.format(DateTimeFormatter.ofPattern("yyMMdd")), now.format(DateTimeFormatter.ofPattern("HHmm")),
                "^", "00501", "000000001", "0", isa == null ? "P" : isa.usageIndicator(), ":");
        seg(edi, "GS", "FA", gs == null ? "" : gs.receiverCode(), gs == null ? "" : gs.senderCode(),
                now.format(DateTimeFormatter.BASIC_ISO_DATE), now.format(DateTimeFormatter.ofPattern("HHmm")),
                "1", "X", VERSION);
        int stCount = 0;
        for (Map.Entry<FunctionalGroup, List<EdiTransaction>> entry : byGroup.entrySet()) {
            stCount++;
            // ST control numbers count up per group and are zero-padded to four digits, so the
            // third group gets 0003.
            String stControl = String.format("%04d", stCount);
            // The number of terminators written before this ST is recorded so that SE01 can later
            // count the segments from ST through SE.
            int start = count(edi);
            seg(edi, "ST", "999", stControl, VERSION);
            FunctionalGroup group = entry.getKey();
            seg(edi, "AK1", group == null ? "" : group.functionalIdCode(),
                    group == null ? "" : group.controlNumber(), group == null ? "" : group.version());
            int accepted = 0;
            for (EdiTransaction tran : entry.getValue()) {
                seg(edi, "AK2", tran.transactionSetId(), tran.controlNumber(), tran.implementationConvention());
                for (ValidationIssue issue : tran.validationIssues()) {
                    seg(edi, "IK3", issue.segmentId(), String.valueOf(issue.segmentPosition()), "",
                            ValidationIssue.SEGMENT_HAS_ELEMENT_ERRORS);
                    // With a component position the value becomes element:component, so element 3
                    // with component 2 gives "3:2".
                    String pos = issue.componentPosition() == null ? String.valueOf(issue.elementPosition())
                            : issue.elementPosition() + ":" + issue.componentPosition();
                    seg(edi, "IK4", pos, "", issue.errorCode(), StringUtils.defaultString(issue.badValue()));
                }
                if (tran.validationIssues().isEmpty()) {
                    accepted++;
                    seg(edi, "IK5", "A");
                } else {
                    seg(edi, "IK5", "R", "5");
                }
            }
            int received = entry.getValue().size();
            // AK9 is A when all transactions are accepted, R when none are, and P otherwise; for
            // example, 3 received with 2 accepted writes AK9*P*3*3*2.
            seg(edi, "AK9", accepted == received ? "A" : accepted == 0 ? "R" : "P",
                    String.valueOf(received), String.valueOf(received), String.valueOf(accepted));
            // SE is not yet written when count runs, so +1 includes it. After ST, AK1, one AK2 and
            // one IK5, count minus start is 4 and SE01 is 5.
            seg(edi, "SE", String.valueOf(count(edi) - start + 1), stControl);
        }
        // GE01 is the number of ST sets, which is one per distinct group.
        seg(edi, "GE", String.valueOf(stCount), "1");
        seg(edi, "IEA", "1", "000000001");
        return edi.toString();
    }

    private static String pad(String id) {
        return StringUtils.rightPad(Objects.toString(id, ""), 15);
    }

    private static int count(StringBuilder edi) {
        return StringUtils.countMatches(edi, '~');
    }

    /** Appends a segment, dropping trailing empty elements. */
    private static void seg(StringBuilder edi, String id, String... elements) {
        int last = elements.length;
        // Trailing null or empty elements are dropped, so an accepted transaction's segment is
        // IK5*A and an IK4 without a bad value ends after its error code. Empty elements in the
        // middle stay as adjacent asterisks, as in IK3's third element.
        while (last > 0 && StringUtils.isEmpty(elements[last - 1])) {
            last--;
        }
        edi.append(id);
        for (int i = 0; i < last; i++) {
            // Objects.toString turns a null element that sits before a kept one into an empty
            // element.
            edi.append('*').append(Objects.toString(elements[i], ""));
        }
        edi.append("~\n");
    }
}
