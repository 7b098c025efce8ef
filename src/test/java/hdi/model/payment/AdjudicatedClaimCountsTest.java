/*
 * Feeds CLP02 status codes through AdjudicatedClaimStatus.fromEdi into AdjudicatedClaimCounts. It
 * checks the per-group totals and that the copy constructor gives an independent copy.
 */
package hdi.model.payment;

import static hdi.model.payment.AdjudicatedClaimStatus.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AdjudicatedClaimCountsTest {

    @Test
    void countsByGroupAndCopy() {
        AdjudicatedClaimCounts counts = new AdjudicatedClaimCounts();
        // Of these seven codes, 1, 1 and 2 count as paid, 4 as denied and 22 as a reversal; 25 and
        // the unknown 99 both land in others.
        for (String clp02 : new String[] {"1", "1", "2", "4", "22", "25", "99"}) {
            counts.add(AdjudicatedClaimStatus.fromEdi(clp02));
        }
        assertEquals(7, counts.total());
        assertEquals(3, counts.paid());
        assertEquals(1, counts.denied());
        assertEquals(1, counts.reversals());
        assertEquals(2, counts.others()); // 25 and the unknown code
        assertEquals(0, counts.count(TERTIARY));

        // Adding to the copy raises only the copy's denied count.
        AdjudicatedClaimCounts copy = new AdjudicatedClaimCounts(counts);
        copy.add(DENIED);
        assertEquals(2, copy.denied());
        assertEquals(1, counts.denied());
    }
}
