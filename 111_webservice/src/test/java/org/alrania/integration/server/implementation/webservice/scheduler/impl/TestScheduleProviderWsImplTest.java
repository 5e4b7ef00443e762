/*
 * Asks TestScheduleProviderWsImpl for the next run times of a schedule and collects them, or the
 * failure, in the Answer callback. One test uses the schedule deployed by SmallDeployedProject and
 * rebuilds the expected times from the local clock. One builds a weekly, half-hourly schedule with
 * an end date and lists its runs by hand. One asks for an id that was never deployed and expects
 * an error instead of run times.
 */
package org.alrania.integration.server.implementation.webservice.scheduler.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.alrania.integration.client.scheduler.server.TestScheduleCallback;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.data.entity.schedule.OccursEvery;
import org.alrania.integration.data.entity.schedule.ScheduleDailyFrequency;
import org.alrania.integration.data.entity.schedule.ScheduleDuration;
import org.alrania.integration.data.entity.schedule.ScheduleOccurrence;
import org.alrania.integration.data.entity.schedule.ServerTimeUtils;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.alrania.util.time.DayOfTheWeek;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The next run times of a schedule, computed by the integration server stand-in, through the
 * client's TestScheduleProviderWsImpl: of a deployed schedule by its id, and of one sent by its
 * fields.
 */
public class TestScheduleProviderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeployedScheduleRunsDailyAtItsTime() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        Answer answer = new Answer();
        // Three runs are requested, and the expected dates below take the deployed schedule to run
        // once a day at 02:00 local time.
        new TestScheduleProviderWsImpl(login.cpp()).testSchedule(deployed.schedule.getID(), 3, answer);

        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 2);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        // If 02:00 today has already passed, the first run is tomorrow: at 14:00, for example, the
        // expected runs start at 02:00 on the next day.
        if (next.getTime().before(new Date())) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        Date[] expected = new Date[3];
        // The day is added after each store, so the three entries are consecutive days starting
        // from the first run.
        for (int i = 0; i < 3; i++, next.add(Calendar.DAY_OF_MONTH, 1)) {
            expected[i] = next.getTime();
        }
        assertArrayEquals(expected, answer.runs);
    }

    @Test
    public void aWeeklyScheduleRunsEveryHalfHourOnItsDayUntilItsEndDate() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Schedule schedule = new Schedule(new ScheduleId(), "Monday mornings");
        ScheduleOccurrence mondays = new ScheduleOccurrence();
        // A weekly occurrence whose only day is Monday.
        mondays.setWeeklyOccurrence(1, new DayOfTheWeek[] {DayOfTheWeek.Monday});
        schedule.setOccurrence(mondays);
        ScheduleDailyFrequency halfHourly = new ScheduleDailyFrequency();
        // Every 30 minutes from 09:00 to 10:00 gives three runs a day, 09:00, 09:30 and 10:00,
        // since the expected runs include both ends.
        halfHourly.setOccursEvery(30, OccursEvery.MINUTE, ServerTimeUtils.fromServerFormat("09:00:00"),
                ServerTimeUtils.fromServerFormat("10:00:00"));
        schedule.setDailyFrequency(halfHourly);
        ScheduleDuration twoWeeks = new ScheduleDuration();
        twoWeeks.setDuration(format.parse("2030-01-01 00:00"), format.parse("2030-01-14 00:00"));
        schedule.setDuration(twoWeeks);

        Answer answer = new Answer();
        // Ten runs are asked for, but only six fall before the end date, so the answer holds fewer
        // dates than requested.
        new TestScheduleProviderWsImpl(login.cpp()).testSchedule(schedule, 10, answer);

        // 2030-01-07 and 2030-01-14 are Mondays; the schedule ends on the 14th.
        assertArrayEquals(new Date[] {format.parse("2030-01-07 09:00"), format.parse("2030-01-07 09:30"),
            format.parse("2030-01-07 10:00"), format.parse("2030-01-14 09:00"), format.parse("2030-01-14 09:30"),
            format.parse("2030-01-14 10:00")}, answer.runs);
    }

    @Test
    public void aScheduleThatIsNotDeployedCannotBeTestedByItsId() {
        Answer answer = new Answer();
        new TestScheduleProviderWsImpl(login.cpp()).testSchedule(new ScheduleId(), 3, answer);
        // The caught error, turned to text, is the failure message, so a failing assertion shows
        // what came back; runs stays null because testCompleted is not called.
        assertTrue(String.valueOf(answer.caught), answer.caught.getMessage().contains("is not deployed"));
        assertEquals(null, answer.runs);
    }

    /**
     * Records whichever callback fires; the tests read the fields right after testSchedule
     * returns, so the answer is expected to have arrived by then.
     */
    private static final class Answer implements TestScheduleCallback {
        Date[] runs;
        Throwable caught;

        public void testCompleted(Date[] testRuns) {
            runs = testRuns;
        }

        public void caught(Throwable t) {
            caught = t;
        }

        public void cancelled() {
        }
    }
}
