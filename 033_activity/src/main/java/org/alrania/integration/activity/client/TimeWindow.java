/*
 * Holds an optional start and end date and tests whether a given range or instant lies within
 * them.
 */
package org.alrania.integration.activity.client;

import java.util.Date;

public final class TimeWindow {
    private final Date start;
    private final Date end;
    
    public TimeWindow(Date start, Date end) {
        this.start = start;
        this.end = end;
    }
    
    /**
     * Returns true when both bounds are null. Otherwise, from must be no earlier than start and to
     * no later than end, and a null from or to fails against a set bound; window 10..20 with 5..15
     * gives false.
     */
    public boolean isOverlapping(Date from, Date to) {
        if (start == null && end == null) {
            return true;
        }
        else if (start != null && (from == null || start.after(from))) {
            return false;
        }
        else if (end != null && (to == null || end.before(to))) {
            return false;
        }
        else {
            return true;
        }
    }
    
    public boolean isInside(Date date) {
        return isOverlapping(date, date);
    }
}
