package hdi.util;

import java.time.LocalDate;

/**
 * An inclusive range of dates.
 */
public record DateRange(LocalDate start, LocalDate end) {
}
