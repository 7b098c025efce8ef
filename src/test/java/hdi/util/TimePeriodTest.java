/*
 * Checks period boundaries against a fixed Saturday, 2025-03-15, so the expected dates do not
 * depend on when the test runs.
 */
package hdi.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.LocalDate;

import org.junit.jupiter.api.Test;

class TimePeriodTest {
    /**
     * Reference date for the date checks; 2025-03-15 falls on a Saturday.
     */
    private static final LocalDate SAT = LocalDate.of(2025, 3, 15);

    private static void assertPeriod(TimePeriod p, String start, String end) {
        assertEquals(LocalDate.parse(start), p.getStartDate(SAT), p.header());
        assertEquals(LocalDate.parse(end), p.getEndDate(SAT), p.header());
    }

    @Test
    void startAndEndDates() {
        assertPeriod(TimePeriod.THIS_MONTH, "2025-03-01", "2025-03-15");
        assertPeriod(TimePeriod.LAST_MONTH, "2025-02-01", "2025-02-28");
        // The Monday-to-Sunday week containing the 15th runs 10 to 16, so the previous week is 3
        // to 9.
        assertPeriod(TimePeriod.LAST_WEEK, "2025-03-03", "2025-03-09");
        // The three whole months before March, not a calendar quarter.
        assertPeriod(TimePeriod.LAST_QUARTER, "2024-12-01", "2025-02-28");
        assertPeriod(TimePeriod.LAST_YEAR, "2024-01-01", "2024-12-31");
    }

    @Test
    void headersAndDateRange() {
        // Uses the real current date, because the no-argument methods read the clock.
        LocalDate today = LocalDate.now();
        assertEquals("This Month", TimePeriod.THIS_MONTH.header());
        assertEquals(String.valueOf(today.getYear() - 1), TimePeriod.LAST_YEAR.header());
        assertEquals(new DateRange(today.withDayOfMonth(1), today), TimePeriod.THIS_MONTH.getDateRange());
    }
}
