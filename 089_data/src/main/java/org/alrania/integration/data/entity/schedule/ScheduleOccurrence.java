/*
 * Holds one recurrence rule for a schedule and converts it to and from a StringKeyValuePairs map.
 * The rule is one of three kinds: daily every N days, weekly every N weeks on chosen weekdays, or
 * monthly. Monthly rules are either on a fixed day number (variant A) or on the Nth weekday of the
 * month (variant B). Each set...Occurrence method picks a kind and resets every field that kind
 * does not use to fixed defaults (1, false, null), so equals and hashCode, which compare all
 * fields, ignore whatever state came before. The map constructor dispatches on the stored "occurs"
 * value to a per-kind reader, appendToData writes every field back, isValid checks ranges for the
 * current kind, and toString builds an English description.
 */
package org.alrania.integration.data.entity.schedule;

import com.google.common.base.Preconditions;

import java.util.Arrays;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.lang.Intervals;
import org.alrania.util.time.DayOfTheWeek;

public final class ScheduleOccurrence {

    /**
     * Inclusive bounds checked by isValid; the two MIN values are also the defaults passed to
     * getInt when reading the daily and weekly intervals.
     */
    public static final int EVERY_X_DAYS_MIN = 1;
    public static final int EVERY_X_DAYS_MAX = 365;
    public static final int EVERY_X_WEEKS_MIN = 1;
    public static final int EVERY_X_WEEKS_MAX = 99;

    // Fields for daily schedule
    public static final String OCCURS_PROPERTY = "occurs";
    public static final String DAILY_PROPERTY = "daily";

    // Fields for weekly schedule
    public static final String WEEKLY_PROPERTY = "weekly";

    /**
     * Returns a new array on each call, so callers may change it. Position i is the map key for
     * weekly_On_This_Day[i], which setWeeklyOccurrence fills by DayOfTheWeek ordinal, so this
     * order has to follow the ordinal order of DayOfTheWeek.
     */
    public static String[] getWeekDayProperties() {
        return new String[] {
            "sun",
            "mon",
            "tue",
            "wed",
            "thu",
            "fri",
            "sat",
        };
    }

    // Fields for monthly schedule

    public static final String MONTHLY_PROPERTY = "monthly";

    /**
     * Variant A keys hold the day number and the month interval. Variant B keys hold the position
     * 1-5, the weekday stored as its ordinal (or -1 when absent) and the month interval.
     */
    public static final String MONTHLY_A_DAY_PROPERTY = "monthly_a_day";
    public static final String MONTHLY_A_OF_EVERY_X_MONTH_PROPERTY = "monthly_a_of_every_x_month";
    public static final String MONTHLY_B_NUM_PROPERTY = "monthly_b_num";
    public static final String MONTHLY_B_DAY_PROPERTY = "monthly_b_day";
    public static final String MONTHLY_B_OF_EVERY_X_MONTH_PROPERTY = "monthly_b_of_every_x_month";

    // Selection type

    public static final int DAILY = 1;
    public static final int WEEKLY = 2;
    public static final int MONTHLY = 3;

    /**
     * One of DAILY, WEEKLY or MONTHLY, the same ids as ScheduleOccurrenceType; the no-argument
     * constructor leaves it 0, which toString reports as unknown and isValid answers with a
     * RuntimeException.
     */
    private int type;

    /** Daily: every x days */
    private int every_X_Days;

    // Weekly fields

    /** Weekly: every x weeks */
    private int every_X_Weeks;

    /** Weekly: on these days, as a boolean map of indexes (see DayOfTheWeek) */
    private final boolean[] weekly_On_This_Day = new boolean[7];

    // Monthly fields

    /** Monthly: A = 0, B = 1 */
    private int monthlyType;

    /** Monthly A: day number in month */
    private int monthly_A_Day;

    /** Monthly A: of every xx montly */
    private int monthly_A_of_Every_X_Month;

    /** Monthly B: 1=first, 2=second, 3=third, 4=fourth, 5=last */
    private int monthly_B_Num;

    /** Monthly B: the day of the week */
    private DayOfTheWeek monthly_B_Day_Of_The_Week;

    /** Monthly B: of every xx months */
    private int monthly_B_of_Every_X_Month;

    /**
     * Leaves every int at 0, every flag false and the weekday null until a set...Occurrence method
     * is called.
     */
    public ScheduleOccurrence() {
    }

    /**
     * Meant for maps produced by appendToData; setDetails describes the fallbacks used for absent
     * or bad values.
     */
    public ScheduleOccurrence(StringKeyValuePairs kvp) {
        this.setDetails(kvp);
    }

    public int getType() {
        return type;
    }

    /** Applies to Monthly occurrence only. Returns A = 0, B = 1 */
    public int getMonthlyType() {
        return monthlyType;
    }

    /**
     * The interval is stored unchecked; only isValid enforces 1 to 365.
     */
    public void setDailyOccurrence(int occursEverXDays) {
        this.type = DAILY;
        this.every_X_Days = occursEverXDays;
        this.every_X_Weeks = 1;
        Arrays.fill(this.weekly_On_This_Day, false);
        this.monthlyType = 1; // assume B
        this.monthly_A_Day = 1;
        this.monthly_A_of_Every_X_Month = 1;
        this.monthly_B_Num = 1;
        this.monthly_B_Day_Of_The_Week = null;
        this.monthly_B_of_Every_X_Month = 1;
    }

    /** Daily: every x days */
    public int get_Every_X_Days() {
        return every_X_Days;
    }

    /**
     * A null array is treated as no days, which isValid then rejects. Duplicate days set the same
     * flag twice, while a null element throws NullPointerException on ordinal() after type and
     * interval have already changed.
     */
    public void setWeeklyOccurrence(int occursEverXWeeks, DayOfTheWeek[] occursOnDays) {
        if (occursOnDays == null) occursOnDays = new DayOfTheWeek[0];
        this.type = WEEKLY;
        this.every_X_Weeks = occursEverXWeeks;
        Arrays.fill(this.weekly_On_This_Day, false);
        for (DayOfTheWeek day : occursOnDays) {
            weekly_On_This_Day[day.ordinal()] = true;
        }
        this.every_X_Days = 1;
        this.monthlyType = 1; // assume B
        this.monthly_A_Day = 1;
        this.monthly_A_of_Every_X_Month = 1;
        this.monthly_B_Num = 1;
        this.monthly_B_Day_Of_The_Week = null;
        this.monthly_B_of_Every_X_Month = 1;
    }

    /** Weekly: every x weeks */
    public int get_Every_X_Weeks() {
        return every_X_Weeks;
    }

    /** Weekly: on these days */
    public DayOfTheWeek[] get_Weekly_On_These_Days() {
        // Two passes: the first counts set flags so the result has exact size, the second walks
        // DayOfTheWeek.values() with idx in step, so the enum must have seven constants matching
        // the flag indexes. Example: flags at indexes 1 and 3 give a two-element array holding
        // those two days in ordinal order.
        int count = 0;
        for (boolean b : this.weekly_On_This_Day) {
            if (b) count++;
        }
        DayOfTheWeek[] days = new DayOfTheWeek[count];
        int idx = 0;
        int resultIdx = 0;
        for (DayOfTheWeek day : DayOfTheWeek.values()) {
            if (this.weekly_On_This_Day[idx]) {
                days[resultIdx++] = day;
            }
            idx++;
        }
        return days;
    }

    /**
     * Selects variant A (monthlyType 0) and resets the other fields; day and interval are
     * unchecked here, and isValid later requires day 1-31 and interval 1-12.
     */
    public void setMonthlyOccurrence(int monthlyDayInMonth, int monthlyDayOfEveryXMonth) {
        this.type = MONTHLY;
        this.monthlyType = 0; // A
        this.monthly_A_Day = monthlyDayInMonth;
        this.monthly_A_of_Every_X_Month = monthlyDayOfEveryXMonth;
        this.every_X_Days = 1;
        this.every_X_Weeks = 1;
        Arrays.fill(this.weekly_On_This_Day, false);
        this.monthly_B_Num = 1;
        this.monthly_B_Day_Of_The_Week = null;
        this.monthly_B_of_Every_X_Month = 1;
    }

    /** Monthly A: day number in month */
    public int get_Monthly_Day_In_Month() {
        return monthly_A_Day;
    }

    /** Monthly A: of every xx monthly */
    public int get_Monthly_of_Every_X_Months() {
        return monthly_A_of_Every_X_Month;
    }

    /**
     * checkNotNull throws NullPointerException before any field changes, so a variant B rule set
     * here always has a weekday; position and interval are checked only by isValid.
     */
    public void setMonthlyOccurence(int monthlyNumInMonth, DayOfTheWeek monthlyDayOfTheWeek, int monthlyOfEveryXMonth) {
        Preconditions.checkNotNull(monthlyDayOfTheWeek);
        this.type = MONTHLY;
        this.monthlyType = 1; // B
        this.monthly_B_Num = monthlyNumInMonth;
        this.monthly_B_Day_Of_The_Week = monthlyDayOfTheWeek;
        this.monthly_B_of_Every_X_Month = monthlyOfEveryXMonth;
        this.every_X_Days = 1;
        this.every_X_Weeks = 1;
        Arrays.fill(this.weekly_On_This_Day, false);
        this.monthly_A_Day = 1;
        this.monthly_A_of_Every_X_Month = 1;
    }

    /** Monthly B: 1=first, 2=second, 3=third, 4=fourth, 5=last */
    public int get_Monthly_B_Num() {
        return this.monthly_B_Num;
    }

    /** Monthly B: the day of the week */
    public DayOfTheWeek get_Monthly_B_Day_Of_The_Week() {
        return this.monthly_B_Day_Of_The_Week;
    }

    /** Monthly B: of every xx months */
    public int get_Monthly_B_Every_X_Month() {
        return this.monthly_B_of_Every_X_Month;
    }

    /**
     * Writes every field, used or not, so the map always has all keys for the reader. Weekday
     * flags go in as strings "1" or "-1", and a null variant B weekday as -1, which
     * setMonthlyDetailsB reads back as Sunday.
     */
    public void appendToData(StringKeyValuePairs values) {
        values.putInt(OCCURS_PROPERTY, this.type);
        values.putInt(DAILY_PROPERTY, every_X_Days);
        values.putInt(WEEKLY_PROPERTY, every_X_Weeks);
        String[] wdp = getWeekDayProperties();
        for (int i = 0; i < 7; i++) {
            values.putString(wdp[i], this.weekly_On_This_Day[i] ? "1" : "-1");
        }
        values.putInt(MONTHLY_PROPERTY, this.monthlyType);
        values.putInt(MONTHLY_A_DAY_PROPERTY, this.monthly_A_Day);
        values.putInt(MONTHLY_A_OF_EVERY_X_MONTH_PROPERTY, this.monthly_A_of_Every_X_Month);
        values.putInt(MONTHLY_B_NUM_PROPERTY, this.monthly_B_Num);
        if (this.monthly_B_Day_Of_The_Week != null) {
            values.putInt(MONTHLY_B_DAY_PROPERTY, this.monthly_B_Day_Of_The_Week.ordinal());
        } else {
            values.putInt(MONTHLY_B_DAY_PROPERTY, -1);
        }
        values.putInt(MONTHLY_B_OF_EVERY_X_MONTH_PROPERTY, this.monthly_B_of_Every_X_Month);
    }

    /**
     * DAILY is the default given to getInt. A stored value outside 1-3 matches no case, so the
     * type keeps that value while every other field stays as it was.
     */
    private void setDetails(StringKeyValuePairs details) {
        this.type = details.getInt(OCCURS_PROPERTY, DAILY);
        switch (this.type) {
            case DAILY:
                setDailyDetails(details);
                break;
            case WEEKLY:
                setWeeklyDetails(details);
                break;
            case MONTHLY:
                setMonthlyDetails(details);
                break;
        }
    }

    private void setDailyDetails(StringKeyValuePairs details) {
        this.setDailyOccurrence(details.getInt(DAILY_PROPERTY, EVERY_X_DAYS_MIN));
    }

    /**
     * The interval defaults to EVERY_X_WEEKS_MIN. Flags are parsed as strings: any integer above
     * zero sets the day, while "-1", "0" or unparsable text clears it. Integer.parseInt also
     * throws NumberFormatException on null, so a missing key reads as false.
     */
    private void setWeeklyDetails(StringKeyValuePairs details) {
        this.every_X_Weeks = details.getInt(WEEKLY_PROPERTY, EVERY_X_WEEKS_MIN);
        String[] wdp = getWeekDayProperties();
        for (int i = 0; i < 7; i++) {
            try {
                int x = Integer.parseInt(details.get(wdp[i]));
                this.weekly_On_This_Day[i] = (x > 0);
            } catch (NumberFormatException e) {
                this.weekly_On_This_Day[i] = false;
            }
        }
        this.every_X_Days = 1;
        this.monthlyType = 1; // assume B
        this.monthly_A_Day = 1; // reset
        this.monthly_A_of_Every_X_Month = 1;
        this.monthly_B_Num = 1;
        this.monthly_B_Day_Of_The_Week = null;
        this.monthly_B_of_Every_X_Month = 1;
    }

    /**
     * The variant defaults to 1 (B). Any other value, for example 2, hits the default branch:
     * monthlyType keeps that value and no monthly field is read or reset, and
     * validateMontlyOccurrence then checks the rule as variant B.
     */
    private void setMonthlyDetails(StringKeyValuePairs details) {
        this.monthlyType = details.getInt(MONTHLY_PROPERTY, 1);
        switch (this.monthlyType) {
            case 0:
                setMonthlyDetailsA(details);
                break;
            case 1:
                setMonthlyDetailsB(details);
                break;
            default:
                break;
        }
    }

    private void setMonthlyDetailsA(StringKeyValuePairs details) {
        this.monthly_A_Day = details.getInt(MONTHLY_A_DAY_PROPERTY, 1);
        this.monthly_A_of_Every_X_Month = details.getInt(MONTHLY_A_OF_EVERY_X_MONTH_PROPERTY, 1);
        this.every_X_Days = 1;
        this.every_X_Weeks = 1;
        Arrays.fill(this.weekly_On_This_Day, false);
        this.monthly_B_Num = 1;
        this.monthly_B_Day_Of_The_Week = null;
        this.monthly_B_of_Every_X_Month = 1;
    }

    /**
     * The position is passed through Intervals.valueWithin with bounds 1 and 5. The weekday must
     * parse to 0-6 and is then looked up by ordinal. Out-of-range or unparsable text, including
     * the -1 written for a null weekday, becomes Sunday, so a rule read here always has a weekday.
     */
    private void setMonthlyDetailsB(StringKeyValuePairs details) {
        monthly_B_Num = Intervals.valueWithin(details.getInt(MONTHLY_B_NUM_PROPERTY, 1), 1, 5);
        try {
            int day = Integer.parseInt(details.get(MONTHLY_B_DAY_PROPERTY));
            if (day >= 0 && day < 7) {
                this.monthly_B_Day_Of_The_Week = DayOfTheWeek.values()[day];
            } else {
                this.monthly_B_Day_Of_The_Week = DayOfTheWeek.Sunday;
            }
        } catch (NumberFormatException e) {
            this.monthly_B_Day_Of_The_Week = DayOfTheWeek.Sunday;
        }
        this.monthly_B_of_Every_X_Month = details.getInt(MONTHLY_B_OF_EVERY_X_MONTH_PROPERTY, 1);
        this.every_X_Days = 1;
        this.every_X_Weeks = 1;
        Arrays.fill(this.weekly_On_This_Day, false);
        this.monthly_A_Day = 1;
        this.monthly_A_of_Every_X_Month = 1;
    }

    /**
     * Compares every field, including ones the current kind ignores, which is why the setters
     * reset them; the weekday is an enum, so comparing references is enough.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        if (obj.getClass().equals(this.getClass())) {
            ScheduleOccurrence other = (ScheduleOccurrence)obj;
            if (this.type != other.type) return false;
            if (this.every_X_Days != other.every_X_Days) return false;
            if (this.every_X_Weeks != other.every_X_Weeks) return false;
            for (int i = 0; i < 7; i++) {
                if (this.weekly_On_This_Day[i] != other.weekly_On_This_Day[i]) return false;
            }
            if (this.monthlyType != other.monthlyType) return false;
            if (this.monthly_A_Day != other.monthly_A_Day) return false;
            if (this.monthly_A_of_Every_X_Month != other.monthly_A_of_Every_X_Month) return false;
            if (this.monthly_B_Num != other.monthly_B_Num) return false;
            if (this.monthly_B_Day_Of_The_Week != other.monthly_B_Day_Of_The_Week) return false;
            if (this.monthly_B_of_Every_X_Month != other.monthly_B_of_Every_X_Month) return false;
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Accumulates the same fields as equals, so equal objects get equal hashes; multiplying by
        // 31 may overflow, which Java defines as wrapping.
        int hash = 17;
        hash = 31 * hash + this.type;
        hash = 31 * hash + this.every_X_Days;
        hash = 31 * hash + this.every_X_Weeks;
        for (int i = 0; i < 7; i++) {
            hash = 31 * hash + (this.weekly_On_This_Day[i] ? 1 : 0);
        }
        hash = 31 * hash + this.monthlyType;
        hash = 31 * hash + this.monthly_A_Day;
        hash = 31 * hash + this.monthly_A_of_Every_X_Month;
        hash = 31 * hash + this.monthly_B_Num;
        hash = 31 * hash + (this.monthly_B_Day_Of_The_Week != null ? this.monthly_B_Day_Of_The_Week.hashCode() : 0);
        hash = 31 * hash + this.monthly_B_of_Every_X_Month;
        return hash;
    }

    /**
     * Example: monthly variant B with position 5 and interval 2 gives "Occurs on the last " +
     * weekday + " of every 2 month(s)". Weekly output ends with a space after the last day, and a
     * position outside 1-5 prints "[?]".
     */
    @Override
    public String toString() {
        // TODO: i18n
        if (this.type == DAILY) {
            return "Occurs every " + this.every_X_Days + " day(s)";
        }
        if (this.type == WEEKLY) {
            StringBuilder sb = new StringBuilder("Occurs every ");
            sb.append(this.every_X_Weeks).append(" Week(s), on: ");
            for (int i = 0; i < 7; i++) {
                if (this.weekly_On_This_Day[i]) {
                    sb.append(DayOfTheWeek.values()[i].toString()).append(" ");
                }
            }
            return sb.toString();
        }
        if (this.type == MONTHLY) {
            if (this.monthlyType == 0) {
                return new StringBuilder("Occurs on day ")
                    .append(this.monthly_A_Day)
                    .append(" of every ")
                    .append(this.monthly_A_of_Every_X_Month)
                    .append(" month(s)")
                    .toString();
            }
            if (this.monthlyType == 1) {
                StringBuilder sb = new StringBuilder("Occurs on the ");
                switch (this.monthly_B_Num) {
                    case 1:
                        sb.append("1st ");
                        break;
                    case 2:
                        sb.append("2nd ");
                        break;
                    case 3:
                        sb.append("3rd ");
                        break;
                    case 4:
                        sb.append("4th ");
                        break;
                    case 5:
                        sb.append("last ");
                        break;
                    default:
                        sb.append("[?] ");
                        break;
                }
                sb.append(this.monthly_B_Day_Of_The_Week != null ? this.monthly_B_Day_Of_The_Week.toString() : "[?]");
                sb.append(" of every ").append(this.monthly_B_of_Every_X_Month).append(" month(s)");
                return sb.toString();
            }
        }
        return "Unknown type."; // TODO: i18n
    }

    /**
     * Any type other than the three, such as 0 from the no-argument constructor, throws
     * RuntimeException instead of returning false.
     */
    public boolean isValid() {
        switch (this.getType()) {
            case DAILY:
                return validateDailyOccurrence();
            case WEEKLY:
                return validateWeeklyOccurrence();
            case MONTHLY:
                return validateMontlyOccurrence();
        }
        throw new RuntimeException("Unexpected occurrence type: " + this.getType());
    }

    private boolean validateDailyOccurrence() {
        final int everyXDays = this.get_Every_X_Days();
        return everyXDays >= EVERY_X_DAYS_MIN && everyXDays <= EVERY_X_DAYS_MAX;
    }

    private boolean validateWeeklyOccurrence() {
        final int everyXWeeks = this.get_Every_X_Weeks();
        if (everyXWeeks < EVERY_X_WEEKS_MIN || everyXWeeks > EVERY_X_WEEKS_MAX) {
            // TODO: error message?
            return false;
        }
        // The method always builds a new array, so an empty result means no weekday flag is set.
        final DayOfTheWeek[] daysOfTheWeek = this.get_Weekly_On_These_Days();
        if (daysOfTheWeek == null || daysOfTheWeek.length == 0) {
            // TODO: error message?
            return false;
        }
        return true;
    }

    /**
     * monthlyType 0 is checked as variant A and every other value as B. Example: A with day 31 and
     * interval 12 passes, interval 13 fails; day 31 passes whatever the month length.
     */
    private boolean validateMontlyOccurrence() {
        if (this.getMonthlyType() == 0) {
            // A
            final int dayNum = this.get_Monthly_Day_In_Month();
            if (dayNum < 1 || dayNum > 31) {
                // TODO: error message?
                return false;
            }
            return isValidMonth(this.get_Monthly_of_Every_X_Months());
        } else {
            // B
            final int num = this.get_Monthly_B_Num();
            if (num < 1 || num > 5) {
                // TODO: error message?
                return false;
            }
            if (this.get_Monthly_B_Day_Of_The_Week() == null) {
                // TODO: error message?
                return false;
            }
            return isValidMonth(this.get_Monthly_B_Every_X_Month());
        }
    }

    /**
     * Accepts 1 to 12 inclusive; used for the month interval of both monthly variants.
     */
    private static boolean isValidMonth(int x) {
        if (x < 1 || x > 12) {
            // TODO: error message?
            return false;
        }
        return true;
    }

}
