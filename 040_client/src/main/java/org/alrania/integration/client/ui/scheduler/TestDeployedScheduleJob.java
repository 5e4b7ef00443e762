/*
 * Schedule test job that uses the id-based provider overload, sending only the schedule's id.
 */
package org.alrania.integration.client.ui.scheduler;

import org.alrania.integration.client.scheduler.server.TestScheduleCallback;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.data.entity.Schedule;

public class TestDeployedScheduleJob extends AbstractTestScheduleJob {
    public TestDeployedScheduleJob(Schedule schedule, TestScheduleProvider provider) {
        super(schedule, provider);
    }

    @Override
    protected void callServer(Schedule schedule, TestScheduleProvider provider, TestScheduleCallback callback, int numberOfRuns) {
        // Only the id travels to the provider; the other fields of this Schedule object are not
        // sent.
        provider.testSchedule(schedule.getID(), numberOfRuns, callback);
    }
}
