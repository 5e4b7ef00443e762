/*
 * Immutable value pairing a schedule with an operation, with equality and hash code built from
 * both parts so that instances compare by content. Construction rejects a null for either part, so
 * the getters never return null.
 */
package org.alrania.integration.client.scheduler;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;

public final class ScheduledOperation {
    private final Schedule schedule;
    private final Operation operation;

    public ScheduledOperation(Schedule schedule, Operation operation) {
        // checkNotNull throws a NullPointerException carrying the argument name, so a bad call
        // fails here rather than later inside equals or hashCode.
        this.schedule = Preconditions.checkNotNull(schedule, "schedule");
        this.operation = Preconditions.checkNotNull(operation, "operation");
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public Operation getOperation() {
        return operation;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof ScheduledOperation) {
            ScheduledOperation other = (ScheduledOperation) obj;
            return schedule.equals(other.schedule) && operation.equals(other.operation);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(schedule, operation);
    }
}
