/*
 * Enum form of the daily, weekly and monthly rule kinds, with the same ids 1-3 as
 * ScheduleOccurrence's int constants; fromId scans all values and throws IllegalArgumentException
 * for any other id, such as 0.
 */
package org.alrania.integration.data.entity.schedule;

/**
 * Schedule occurrence type.
 */
public enum ScheduleOccurrenceType {

    DAILY(1),

    WEEKLY(2),

    MONTHLY(3);

    private ScheduleOccurrenceType(int id) {
        this.id = id;
    }

    private final int id;

    public int getId() {
        return id;
    }

    public static ScheduleOccurrenceType fromId(int id) {
        for (ScheduleOccurrenceType x : values()) {
            if (x.id == id) {
                return x;
            }
        }
        throw new IllegalArgumentException("Invalid ID: " + id);
    }

}
