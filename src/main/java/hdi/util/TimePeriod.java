/*
 * Describes relative date windows measured in days, weeks, months or years back from a reference
 * date, plus two kinds, CUSTOM and ALL, that carry no window. The end is endPeriodOffset units
 * back, rounded to the last day of that unit, or the reference date itself when the offset is 0.
 * The start is the day after the last day of the unit that lies endPeriodOffset +
 * startPeriodOffset units back. The predefined constants are built with chained fluent setters and
 * grouped into two lists.
 */
package hdi.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

@Getter
@Setter
@Accessors(fluent = true)
@EqualsAndHashCode
@ToString
public class TimePeriod {

    /**
     * For DAYS the rounding does nothing, so the start is the date minus one day plus one, and the
     * range is today to today.
     */
    public static final TimePeriod TODAY = new TimePeriod("Today").unitType(ChronoUnit.DAYS).endPeriodOffset(0).startPeriodOffset(1);
    public static final TimePeriod THIS_WEEK = new TimePeriod("This Week").unitType(ChronoUnit.WEEKS).endPeriodOffset(0).startPeriodOffset(1);
    /**
     * Weeks end on Sunday, so from any weekday this yields the Monday to Sunday of the preceding
     * week.
     */
    public static final TimePeriod LAST_WEEK = new TimePeriod("Last Week").unitType(ChronoUnit.WEEKS).endPeriodOffset(1).startPeriodOffset(1);
    public static final TimePeriod THIS_YEAR = new TimePeriod("This Year").unitType(ChronoUnit.YEARS).endPeriodOffset(0).startPeriodOffset(1);
    /**
     * A null header makes header() return the year of the computed start date.
     */
    public static final TimePeriod LAST_YEAR = new TimePeriod(null).unitType(ChronoUnit.YEARS).endPeriodOffset(1).startPeriodOffset(1);
    public static final TimePeriod YEAR_BEFORE_LAST = new TimePeriod(null).unitType(ChronoUnit.YEARS).endPeriodOffset(2).startPeriodOffset(1);
    public static final TimePeriod PREV_PREV_YEAR = new TimePeriod(null).unitType(ChronoUnit.YEARS).endPeriodOffset(3).startPeriodOffset(1);
    public static final TimePeriod PREV_PREV_PREV_YEAR = new TimePeriod(null).unitType(ChronoUnit.YEARS).endPeriodOffset(4).startPeriodOffset(1);
    public static final TimePeriod THIS_MONTH = new TimePeriod("This Month").unitType(ChronoUnit.MONTHS).endPeriodOffset(0).startPeriodOffset(1);
    public static final TimePeriod LAST_MONTH = new TimePeriod("Last Month").unitType(ChronoUnit.MONTHS).endPeriodOffset(1).startPeriodOffset(1);
    public static final TimePeriod MONTH_BEFORE_LAST = new TimePeriod("Previous Month").unitType(ChronoUnit.MONTHS).endPeriodOffset(2).startPeriodOffset(1);
    /**
     * From mid-May the start is mid-November, rounded to November 30, plus one, so December 1; the
     * end is the reference date itself.
     */
    public static final TimePeriod SIX_MONTHS = new TimePeriod("Six Months").unitType(ChronoUnit.MONTHS).endPeriodOffset(0).startPeriodOffset(6);
    public static final TimePeriod THREE_MONTHS = new TimePeriod("Three Months").unitType(ChronoUnit.MONTHS).endPeriodOffset(0).startPeriodOffset(3);
    public static final TimePeriod PREV_THREE_MONTHS = new TimePeriod("Prev. Three Months").unitType(ChronoUnit.MONTHS).endPeriodOffset(3).startPeriodOffset(3);
    /**
     * From May the end is April 30 and the start is January 31 plus one, so February 1: the three
     * whole months before the current one, not a calendar quarter.
     */
    public static final TimePeriod LAST_QUARTER = new TimePeriod("Last Quarter").unitType(ChronoUnit.MONTHS).endPeriodOffset(1).startPeriodOffset(3);
    /**
     * These keep unitType null and both offsets at -1, so the date calculations apply to
     * predefined periods.
     */
    public static final TimePeriod CUSTOM = new TimePeriod("Custom Dates", Type.CUSTOM);
    public static final TimePeriod ALL = new TimePeriod("None (All Dates)", Type.ALL);

    static public List<TimePeriod> CLAIM_PERIODS= List.of(ALL, THIS_MONTH, LAST_MONTH, THREE_MONTHS, PREV_THREE_MONTHS, SIX_MONTHS, THIS_YEAR,LAST_YEAR, CUSTOM);

    public static final List<TimePeriod> FILE_PERIODS = List.of(ALL, TODAY, THIS_WEEK, LAST_WEEK, THIS_MONTH, LAST_MONTH, THREE_MONTHS, PREV_THREE_MONTHS, THIS_YEAR, CUSTOM);

    private String header;
    private Type type;

    /** Offset of the end of the period back from today, in unitType units. If 0 the period ends today. */
    private int endPeriodOffset = -1;

    /** Length of the period in unitType units, counted back from the end of the period. */
    private int startPeriodOffset = -1;

    /** unit of the period offsets */
    private ChronoUnit unitType;

    private TimePeriod() {
    }

    public TimePeriod(String header, Type type) {
        this.header = header;
        this.type = type;
    }

    public TimePeriod(String header) {
        this(header,Type.PREDEFINED);
    }

    /**
     * Only YEARS periods without a header get a derived label, computed from today; any other unit
     * with a null header returns null.
     */
    public String header() {
        if (header!=null) {
            return header;
        }
        if (unitType == ChronoUnit.YEARS) {
            LocalDate today = LocalDate.now();
            LocalDate startDate = getStartDate(today);
            return Integer.toString(startDate.getYear());
        }
        return null;
    }

    public DateRange getDateRange() {
        LocalDate now = LocalDate.now();
        return  new DateRange(getStartDate(now), getEndDate(now));
    }

    /** Returns the last date of the timePeriod given fromThisDate, for days,weeks,months, or years
     */
    public LocalDate getEndDate(LocalDate fromThisDate) {
        // An offset of 0 ends the period on the reference date rather than at the end of its unit.
        if (endPeriodOffset==0) {
            return fromThisDate;
        }
        LocalDate endDate= fromThisDate.minus(endPeriodOffset,unitType);
         endDate=  getLastDateForTheUnitType(endDate, unitType);
        return endDate;
    }

    /** Returns the first date of the timePeriod given fromThisDate, for days,weeks,months, or years
     */
    public LocalDate getStartDate(LocalDate fromThisDate) {
        // Going back by the sum of both offsets and rounding to the unit's last day puts the start
        // on a unit boundary.
        LocalDate startDate= fromThisDate.minus(endPeriodOffset+startPeriodOffset,unitType);
        startDate=  getLastDateForTheUnitType(startDate, unitType);
        return startDate.plusDays(1);  //make the start date one day later than the last day of the period before (see above)
    }

    public static LocalDate getLastDateForTheUnitType(LocalDate date, ChronoUnit chronoUnit) {
        if (chronoUnit== ChronoUnit.WEEKS){
            // nextOrSame leaves a Sunday unchanged and moves any other day forward to the coming
            // Sunday.
            date = date.with(TemporalAdjusters.nextOrSame(DayOfWeek.SUNDAY));
        } else  if (chronoUnit== ChronoUnit.MONTHS){
            // The first of the month plus its length minus one gives its last day, e.g. the 29th
            // of a leap-year February.
            date= LocalDate.of(date.getYear(), date.getMonth(),1);
            date= date.plusDays(date.lengthOfMonth()-1);
        } else  if (chronoUnit== ChronoUnit.YEARS){
            // December 1 plus 30 days gives December 31; DAYS and other units fall through
            // unchanged.
            date= LocalDate.of(date.getYear(), 12,1);
            date= date.plusDays(date.lengthOfMonth()-1);
        }
        return date;
    }

    public enum Type {
        PREDEFINED,CUSTOM,ALL;
    }







}
