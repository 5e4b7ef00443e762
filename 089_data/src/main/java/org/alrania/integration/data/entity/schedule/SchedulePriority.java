/*
 * Nine priority levels whose toString gives the display name; getId is ordinal plus one, so Lowest
 * is 1 and Highest is 9, and reordering or inserting constants changes the id of every level after
 * the change.
 */
package org.alrania.integration.data.entity.schedule;

import org.alrania.system.EnumWithId;

/**
 * Schedule priority.
 */
public enum SchedulePriority implements EnumWithId<Integer> {

    Lowest("Lowest"),
    Very_Low("Very Low"),
    Lower("Lower"),
    Low("Low"),
    Medium("Medium"),
    High("High"),
    Higher("Higher"),
    Very_High("Very High"),
    Highest("Highest");

    private final String name;

    @Override
    public Integer getId() {
        return ordinal() + 1;
    }

    @Override
    public String toString() {
        return name;
    }

    private SchedulePriority(String name) {
        this.name = name;
    }

}
