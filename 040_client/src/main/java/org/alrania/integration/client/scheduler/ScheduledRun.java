/*
 * Read-only view of one scheduled run: when it happens, plus the schedule and operation behind it.
 */
package org.alrania.integration.client.scheduler;

import java.util.Date;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;

public interface ScheduledRun {
    Date getTimeOfRun();

    Schedule getSchedule();

    Operation getOperation();
}
