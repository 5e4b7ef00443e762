/*
 * Schedule test job that sends the whole Schedule object to the provider, so the test uses the
 * schedule as it is held in memory rather than looking it up by id.
 */
package org.alrania.integration.client.ui.scheduler;

import org.alrania.integration.client.scheduler.server.TestScheduleCallback;
import org.alrania.integration.client.scheduler.server.TestScheduleProvider;
import org.alrania.integration.data.entity.Schedule;

public class TestLocalScheduleJob extends AbstractTestScheduleJob {
    public TestLocalScheduleJob(Schedule schedule, TestScheduleProvider provider) {
        super(schedule, provider);
    }

    @Override
    protected void callServer(Schedule schedule, TestScheduleProvider provider, TestScheduleCallback callback, int numberOfRuns) {
        provider.testSchedule(schedule, numberOfRuns, callback);
    }
}
