/*
 * Asks for a schedule to be test-run a given number of times, naming it either by id or by the
 * Schedule object itself; outcomes go to the callback.
 */
package org.alrania.integration.client.scheduler.server;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;

public interface TestScheduleProvider extends ServerCall {
    void testSchedule(ScheduleId id, int numberOfRuns, TestScheduleCallback callback);

    void testSchedule(Schedule schedule, int numberOfRuns, TestScheduleCallback callback);
}
