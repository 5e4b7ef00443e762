/*
 * Immutable value pairing a run time with its operation and schedule; the Date is copied going in
 * and coming out.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import java.util.Date;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;

class ScheduledRunImpl implements ScheduledRun {

    private final Date timeOfRun;
    private final Operation operation;
    private final Schedule schedule;

    public ScheduledRunImpl(Date timeOfRun, Operation operation, Schedule schedule) {

        // Copies the time so a later change to the caller's Date does not alter this run.
        this.timeOfRun = new Date(timeOfRun.getTime());
        this.operation = operation;
        this.schedule = schedule;
    }

    @Override
    public Operation getOperation() {

        return operation;
    }

    @Override
    public Schedule getSchedule() {

        return schedule;
    }

    @Override
    public Date getTimeOfRun() {

        // Returns a copy so callers cannot change the stored time.
        return new Date(timeOfRun.getTime());
    }
}
