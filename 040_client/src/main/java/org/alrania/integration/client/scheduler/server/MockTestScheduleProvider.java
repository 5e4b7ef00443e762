/*
 * Fake provider that answers a schedule test at once on the calling thread, ignoring which
 * schedule or id was asked for.
 */
package org.alrania.integration.client.scheduler.server;

import java.util.Calendar;
import java.util.Date;

import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;

public class MockTestScheduleProvider implements TestScheduleProvider {
    @Override
    public void testSchedule(ScheduleId id, int numberOfRuns, TestScheduleCallback callback) {
        run(numberOfRuns, callback);
    }

    @Override
    public void testSchedule(Schedule schedule, int numberOfRuns, TestScheduleCallback callback) {
        run(numberOfRuns, callback);
    }

    private void run(int numberOfRuns, TestScheduleCallback callback) {
        // About one call in ten reports a made-up failure through caught, so error handling can be
        // exercised.
        if (Math.random() < 0.1) {
            callback.caught(new Exception("Mock error to test error handling"));
        }

        else {
            Calendar calendar = Calendar.getInstance();

            Date[] runs = new Date[numberOfRuns];

            // Runs start at the current time and step one day each; for example three runs give
            // now, now plus one day and now plus two days, and zero runs give an empty array.
            for (int i = 0; i < numberOfRuns; i++) {
                runs[i] = calendar.getTime();
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            callback.testCompleted(runs);
        }
    }
}
