/*
 * Keeps the state of the scheduled-runs screen as named, observable properties: the chosen day,
 * the runs shown for it, a downloading flag and an empty flag. Beside these sits a private cache
 * of sorted run lists, keyed by the formatted day. setDayAndScheduledRuns takes a downloaded list,
 * sorts it by run time, shows it and caches it. setDay later swaps in the cached list for a day,
 * or an empty list when that day was never loaded. Dates are copied on the way in and out, so
 * callers cannot change the stored day.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ScheduledRunsModel extends AbstractPropertyBasedModel {

    public static final String DAY = "day";

    public static final String SCHEDULED_RUNS = "scheduledRuns";

    public static final String IS_DOWNLOADING = "isDownloading";

    public static final String EMPTY = "empty";

    private final DateFormat dateFormat = DateFormat.getDateInstance();

    private final Property<Date> day = newProperty(DAY);

    private final Property<List<ScheduledRun>> scheduledRuns =
        newProperty(SCHEDULED_RUNS);

    private final Property<Boolean> downloading =
        newProperty(IS_DOWNLOADING, false);

    private final Property<Boolean> empty =
        newProperty(EMPTY, false);

    /**
     * Keys come from the default-locale date format, so any two times on the same calendar day
     * share one entry; entries are only added, never removed.
     */
    private final Map<String, List<ScheduledRun>> cache = Maps.newHashMap();

    public void setDownloading(boolean isDownloading) {
        // Clearing empty here hides the no-runs state whenever a download starts or ends, until a
        // list is set again.
        empty.set(false);
        downloading.set(isDownloading);
    }

    public Date getDay() {
        Date date = day.get();
        return (date != null) ? new Date(date.getTime()) : null;
    }

    public void setDay(Date newDay) {
        Date oldDay = getDay();
        day.set((newDay != null) ? new Date(newDay.getTime()) : null);
        // Date equality compares milliseconds, so a different time on the same day still counts as
        // a change and looks up the cache again.
        if (!Objects.equal(oldDay, newDay)) {
            List<ScheduledRun> runs = cache.get(dateFormat.format(newDay));
            if (runs == null) {
                scheduledRuns.set(new ArrayList<ScheduledRun>());
                // An uncached day shows an empty list but keeps empty false, so the table has no
                // rows without claiming the day has no runs.
                empty.set(false);
            } else {
                scheduledRuns.set(runs);
                empty.set(runs.isEmpty());
            }
        }
    }

    public void setDayAndScheduledRuns(Date newDay,
        List<ScheduledRun> newRuns) {
        day.set(new Date(newDay.getTime()));

        ArrayList<ScheduledRun> sortedRuns =
            Lists.newArrayList(newRuns);
        Collections.sort(sortedRuns, new Comparator<ScheduledRun>() {
            public int compare(ScheduledRun o1, ScheduledRun o2) {
                // Sort ScheduledRuns by their time of run.
                return o1.getTimeOfRun().compareTo(o2.getTimeOfRun());
            }
        });

        scheduledRuns.set(sortedRuns);
        empty.set(newRuns.isEmpty());
        // The cache gets the sorted copy, so a later setDay for this day shows the runs in time
        // order.
        cache.put(dateFormat.format(newDay), sortedRuns);
    }

    public boolean isCached(Date date) {
        return (date != null) && cache.containsKey(dateFormat.format(date));
    }
}
