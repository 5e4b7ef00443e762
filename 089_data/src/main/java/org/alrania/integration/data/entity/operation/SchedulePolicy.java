package org.alrania.integration.data.entity.operation;

import org.alrania.system.EnumWithId;

/**
 * Determines what to do if an Operation is launched while it is still running.
 */
public enum SchedulePolicy implements EnumWithId<Integer> {

    /**
     * Skip executing the Operation if it is still running.
     */
    YIELD_IF_STILL_RUNNING(0),

    /**
     * Queue the Operation, i.e. execute it as soon as the running one finishes.
     */
    STRICT(1);

    /**
     * getId returns this explicit number rather than the ordinal, so reordering the constants
     * keeps each id. Id 0 is the default policy.
     */
    private final int id;

    private SchedulePolicy(final int id) {
        this.id = id;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public static SchedulePolicy getDefault() {
        return YIELD_IF_STILL_RUNNING;
    }
}
