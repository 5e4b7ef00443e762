/*
 * Names the two halves of a 12-hour day, AM ordered before PM.
 */
package org.alrania.util.time;

/**
 * The two halves of a 12-hour clock day.
 */
public enum AM_PM {
    AM,
    PM
}
