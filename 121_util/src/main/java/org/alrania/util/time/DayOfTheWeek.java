/*
 * Lists the weekdays with Sunday first; getShortName keeps the first three letters of each
 * constant's name, so Wednesday gives "Wed".
 */
package org.alrania.util.time;

/**
 * The days of the week, Sunday first. Schedules store a day by its ordinal, so the order
 * must not change.
 */
public enum DayOfTheWeek {

    Sunday,
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday;

    /**
     * @return the three-letter name, e.g. "Sun"
     */
    public String getShortName() {
        return name().substring(0, 3);
    }
}
