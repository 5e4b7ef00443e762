/*
 * Tests schedules as a client builds them. The first test checks that the occurrence and daily
 * frequency survive the key/value form sent to the server. The second checks that
 * ScheduleValidator rejects settings that never lead to a run. Both tests share the date helper
 * and the validate helper, which runs the validator and turns each report into one string.
 */
package org.alrania.integration.data.entity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.Lists;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.schedule.OccursEvery;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.integration.data.entity.schedule.ScheduleDuration;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.integration.data.entity.schedule.ScheduleValidator;
import org.alrania.integration.data.validation.ValidationContext;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.data.validation.ValidationStatus;
import org.alrania.util.time.DayOfTheWeek;
import org.junit.Test;

public class ScheduleTest {

    /**
     * Months are zero-based as in GregorianCalendar, so callers pass Calendar constants; the time
     * is taken in the default time zone.
     */
    private static Date at(int year, int month, int day, int hour, int minute) {
        return new GregorianCalendar(year, month, day, hour, minute).getTime();
    }

    /**
     * Each message is stored as status then text, for example "INVALID: ...", so the assertions
     * check both.
     */
    private static List<String> validate(Schedule schedule) {
        final List<String> messages = Lists.newArrayList();
        new ScheduleValidator(schedule, new ValidationMessageCollector() {
            public ValidationContext context() {
                return null;
            }
            public void addMessage(String message, ValidationStatus status) {
                messages.add(status + ": " + message);
            }
        }).run();
        return messages;
    }

    @Test
    public void runTimesReachTheServerInTheScheduleKeyValues() {
        Schedule schedule = new Schedule("Twice a week");
        ScheduleOccurrence weekly = new ScheduleOccurrence();
        weekly.setWeeklyOccurrence(2, new DayOfTheWeek[] { DayOfTheWeek.Monday, DayOfTheWeek.Friday });
        schedule.setOccurrence(weekly);
        ScheduleDailyFrequency frequency = new ScheduleDailyFrequency();
        frequency.setOccursEvery(15, OccursEvery.MINUTE, at(2026, Calendar.JANUARY, 1, 8, 0), at(2026, Calendar.JANUARY, 1, 17, 0));
        schedule.setDailyFrequency(frequency);

        // These pairs are what reaches the server. Rebuilding the occurrence and daily frequency
        // from them and comparing each with its original checks the round trip. Every 2 weeks on
        // Monday and Friday, and every 15 minutes from 08:00 to 17:00, must come back equal. The
        // name travels under schedule_name.
        StringKeyValuePairs sent = schedule.getCopyOfKeyValues();
        ScheduleOccurrence occurrence = new ScheduleOccurrence(sent);
        assertEquals(weekly, occurrence);
        assertEquals(2, occurrence.get_Every_X_Weeks());
        assertArrayEquals(new DayOfTheWeek[] { DayOfTheWeek.Monday, DayOfTheWeek.Friday }, occurrence.get_Weekly_On_These_Days());
        ScheduleDailyFrequency every = new ScheduleDailyFrequency(sent);
        assertEquals(frequency, every);
        assertEquals(15, every.get_Every_Num());
        assertEquals(schedule.getName(), sent.get("schedule_name"));
        assertTrue(validate(schedule).isEmpty());
    }

    @Test
    public void rejectsRunTimesThatNeverComeOrEndBeforeTheyStart() {
        // Each part of this schedule has its own fault: a weekly occurrence with no days, a
        // frequency of every 0 hours, and a duration ending on 1 February before it starts on 1
        // March. The validator reports one INVALID message per part, in the order occurrence,
        // daily frequency, duration.
        Schedule schedule = new Schedule("Broken");
        ScheduleOccurrence weekly = new ScheduleOccurrence();
        weekly.setWeeklyOccurrence(1, new DayOfTheWeek[0]);
        schedule.setOccurrence(weekly);
        ScheduleDailyFrequency frequency = new ScheduleDailyFrequency();
        frequency.setOccursEvery(0, OccursEvery.HOUR, at(2026, Calendar.JANUARY, 1, 8, 0), at(2026, Calendar.JANUARY, 1, 9, 0));
        schedule.setDailyFrequency(frequency);
        ScheduleDuration duration = new ScheduleDuration();
        duration.setDuration(at(2026, Calendar.MARCH, 1, 0, 0), at(2026, Calendar.FEBRUARY, 1, 0, 0));
        schedule.setDuration(duration);

        assertEquals(Lists.newArrayList(
            "INVALID: The occurrence of the schedule is invalid.",
            "INVALID: The daily frequency of the schedule is invalid.",
            "INVALID: The duration of the schedule is invalid."), validate(schedule));
    }
}
