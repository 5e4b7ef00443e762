/*
 * Stand-in for the integration server (see IntegrationServerStandIn): the run times of a schedule.
 * Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.integration.data.entity.schedule.ScheduleDuration;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.util.time.DayOfTheWeek;

/**
 * Computes the next run times of a schedule from its fields (the schedule's properties as the
 * client sends them): the days it occurs on (every x days; every x weeks on the days chosen; day d,
 * or the nth weekday, of every x months, counted from the start date), the times of day on those
 * days (once, or every n hours, minutes or seconds from the start to the end time) and its start
 * and end dates. Times are in the server's zone, written as yyyy-MM-dd HH:mm:ss.
 */
final class ScheduleTimes {

    /** The furthest ahead that run times are looked for. */
    private static final int DAYS_AHEAD = 3660;

    private final ScheduleOccurrence occurrence;
    private final ScheduleDailyFrequency frequency;
    private final ScheduleDuration duration;

    ScheduleTimes(Map<String, String> schedule) {
        StringKeyValuePairs fields = new StringKeyValuePairs();
        for (Map.Entry<String, String> field : schedule.entrySet()) {
            fields.putString(field.getKey(), field.getValue());
        }
        occurrence = new ScheduleOccurrence(fields);
        frequency = new ScheduleDailyFrequency(fields);
        duration = new ScheduleDuration(fields);
    }

    static DateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /** The time written as yyyy-MM-dd HH:mm:ss, or the given one when it is null or empty. */
    static Date parse(String time, Date otherwise) throws ParseException {
        return time == null || time.isEmpty() ? otherwise : format().parse(time);
    }

    /** Up to count run times from earliest (inclusive) to latest (null for no limit). */
    List<String> times(Date earliest, Date latest, int count) {
        List<String> times = new ArrayList<String>();
        Calendar start = day(duration.getStartDate());
        Calendar day = day(earliest.after(start.getTime()) ? earliest : start.getTime());
        Date end = duration.hasEndDate() && duration.getEndDate() != null ? duration.getEndDate() : null;
        DateFormat format = format();
        for (int i = 0; i < DAYS_AHEAD && times.size() < count; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
            if ((end != null && day.getTime().after(end)) || (latest != null && day.getTime().after(latest))) {
                break;
            }
            if (!occursOn(start, day)) {
                continue;
            }
            for (Date time : timesOfDay(day)) {
                if (!time.before(earliest) && (latest == null || !time.after(latest)) && times.size() < count) {
                    times.add(format.format(time));
                }
            }
        }
        return times;
    }

    private boolean occursOn(Calendar start, Calendar day) {
        switch (occurrence.getType()) {
        case ScheduleOccurrence.DAILY:
            return daysBetween(start, day) % Math.max(1, occurrence.get_Every_X_Days()) == 0;
        case ScheduleOccurrence.WEEKLY:
            Calendar weekOfStart = (Calendar) start.clone();
            weekOfStart.add(Calendar.DAY_OF_MONTH, 1 - start.get(Calendar.DAY_OF_WEEK));
            return daysBetween(weekOfStart, day) / 7 % Math.max(1, occurrence.get_Every_X_Weeks()) == 0
                    && Arrays.asList(occurrence.get_Weekly_On_These_Days()).contains(dayOfWeek(day));
        case ScheduleOccurrence.MONTHLY:
            int months = (day.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH)
                    - start.get(Calendar.MONTH);
            if (occurrence.getMonthlyType() == 0) {
                return months % Math.max(1, occurrence.get_Monthly_of_Every_X_Months()) == 0
                        && day.get(Calendar.DAY_OF_MONTH) == occurrence.get_Monthly_Day_In_Month();
            }
            return months % Math.max(1, occurrence.get_Monthly_B_Every_X_Month()) == 0
                    && dayOfWeek(day) == occurrence.get_Monthly_B_Day_Of_The_Week() && isNthOfMonth(day);
        default:
            return false;
        }
    }

    /** The nth (1 to 4) weekday of its month, or for 5 the last. */
    private boolean isNthOfMonth(Calendar day) {
        int n = occurrence.get_Monthly_B_Num();
        if (n >= 5) {
            return day.get(Calendar.DAY_OF_MONTH) + 7 > day.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        return (day.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1 == n;
    }

    private List<Date> timesOfDay(Calendar day) {
        List<Date> times = new ArrayList<Date>();
        if (frequency.getFrequencyType() == ScheduleDailyFrequency.OCCURS_ONCE_AT) {
            if (frequency.getOccursOnceTime() != null) {
                times.add(at(day, frequency.getOccursOnceTime()));
            }
            return times;
        }
        if (frequency.get_Every_HMS() == null || frequency.getStartTime() == null || frequency.getEndTime() == null) {
            return times;
        }
        // A unit's length in seconds is a day's seconds over the most units a day holds.
        long step = Math.max(1, frequency.get_Every_Num()) * 1000L * (86400 / frequency.get_Every_HMS().getMaxAllowedValue());
        Date last = at(day, frequency.getEndTime());
        for (Date time = at(day, frequency.getStartTime()); !time.after(last); time = new Date(time.getTime() + step)) {
            times.add(time);
        }
        return times;
    }

    /** The day at the time of day of the given time. */
    private static Date at(Calendar day, Date timeOfDay) {
        Calendar time = Calendar.getInstance();
        time.setTime(timeOfDay);
        Calendar at = (Calendar) day.clone();
        at.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        at.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        at.set(Calendar.SECOND, time.get(Calendar.SECOND));
        return at.getTime();
    }

    private static Calendar day(Date date) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static long daysBetween(Calendar from, Calendar to) {
        return Math.round((to.getTimeInMillis() - from.getTimeInMillis()) / 86400000.0);
    }

    private static DayOfTheWeek dayOfWeek(Calendar day) {
        return DayOfTheWeek.values()[day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
    }
}
