/*
 * Holds the activity entries fetched for one subject and gives a view of them, narrowed by a
 * subclass-built predicate and then by the max-entries filter. Entries, the talking-to-server flag
 * and the sort status are observable properties, so listeners hear when any of them is set. The
 * time, name and max-entries filters are plain fields, and setting them notifies no one. Callers
 * must call filtersChanged afterwards so that views re-read getFilteredList.
 */
package org.alrania.integration.activity.ui;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.client.ActivityEntry;
import org.alrania.integration.activity.client.filter.MaxEntriesToGetFilter;
import org.alrania.integration.activity.client.filter.OperationNameFilter;
import org.alrania.integration.activity.client.filter.TimeWindowFilter;
import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.integration.activity.ui.log.SortStatus;
import org.alrania.ui.property.BooleanPropertyWaitService;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public abstract class AbstractActivityDisplayModel<T extends ActivityEntry>
    extends AbstractPropertyBasedModel
{
    public static final String TALKING_TO_SERVER = "talkingToServer";
    public static final String ENTRIES          = "entries";
    public static final String SORT_STATUS      = "sortStatus";

    private final ActivitySubject subject;
    /**
     * Holds a private copy of the last list given to setActivityEntries, never null once the
     * constructor has run.
     */
    private final Property<List<T>> allEntries;
    /**
     * The time, max-entries and operation-name filters are replaced as whole objects by their
     * setters. Subclasses read them through the getters, presumably when building their composite
     * predicate.
     */
    private TimeWindowFilter timeFilter;
    private MaxEntriesToGetFilter maxEntriesFilter;
    private OperationNameFilter nameFilter;
    private final Property<Boolean> talkingToServer;
    private final Property<SortStatus> sortStatus;

    protected AbstractActivityDisplayModel(ActivitySubject subject) {
        this.subject = subject;

        allEntries = newProperty(ENTRIES);
        // The empty list is stored before null is forbidden, so the property already holds a value
        // when the null check takes effect.
        allEntries.set(new ArrayList<T>());
        allEntries.setAllowsNull(false);

        talkingToServer = newProperty(TALKING_TO_SERVER, false);

        timeFilter = new TimeWindowFilter(null, null);
        // The starting cap comes from the log-entries preference for every subclass, whatever kind
        // of entry it shows.
        maxEntriesFilter = new MaxEntriesToGetFilter(
                new MaxLogEntriesToFetchPreference().get());
        nameFilter = new OperationNameFilter(null);

        // A null sort status means no ordering has been chosen; AbstractOperationLogModel turns
        // null into a null comparator.
        sortStatus = newProperty(SORT_STATUS, null);
    }

    public final ActivitySubject getSubject() {
        return subject;
    }

    public final ActivitySubjectId getSubjectId() {
        return subject.getId();
    }

    /**
     * Shares its monitor with getFilteredList, so a read never sees the list half replaced.
     */
    public final synchronized void setActivityEntries(List<T> entries) {
        // Copying keeps later changes to the caller's list out of the model. Guava's newArrayList
        // throws NullPointerException on a null argument.
        allEntries.set(Lists.newArrayList(entries));

        // The hook receives the caller's list, not the stored copy.
        newEntriesReceived(entries);
    }

    protected void newEntriesReceived(List<T> entries) {
    }

    /**
     * The predicate is applied first and the max-entries filter second, so the cap works on
     * entries that already matched rather than on the raw list. For example, with 50 entries of
     * which 30 match and a cap of 10, the cap is applied to the 30 matches.
     */
    public final synchronized List<T> getFilteredList() {
        Predicate<ActivityEntry> filter = createCompositeFilter();
        List<T> filtered = KongaListUtils.filter(allEntries.get(), filter);

        return maxEntriesFilter.getFilteredList(filtered);
    }

    /**
     * Called on every getFilteredList call, so the predicate can read the filter fields as they
     * are at that moment.
     */
    protected abstract Predicate<ActivityEntry> createCompositeFilter();

    public final boolean isTalkingToServer() {
        return talkingToServer.get();
    }

    public final void setTalkingToServer(boolean flag) {
        talkingToServer.set(flag);
    }

    /**
     * Each call builds a new wait service over the same flag property.
     */
    public final WaitService getTalkingToServerWaitService() {
        return new BooleanPropertyWaitService(talkingToServer);
    }

    public final TimeWindowFilter getTimeFilter() {
        return timeFilter;
    }

    public final void setTimeWindowFilter(TimeWindowFilter filter) {
        Preconditions.checkNotNull(filter, "filter");

        timeFilter = filter;
    }

    public final MaxEntriesToGetFilter getMaxEntriesFilter() {
        return maxEntriesFilter;
    }

    public final void setMaxEntriesFilter(MaxEntriesToGetFilter filter) {
        Preconditions.checkNotNull(filter, "filter");

        maxEntriesFilter = filter;
    }

    public final OperationNameFilter getNameFilter() {
        return nameFilter;
    }

    public final void setNameFilter(OperationNameFilter filter) {
        Preconditions.checkNotNull(filter, "filter");

        nameFilter = filter;
    }

    public final SortStatus getSortStatus() {
        return sortStatus.get();
    }

    public final void setSortStatus(SortStatus status) {
        sortStatus.set(status);
    }

    /**
     * Fires an entries change with null old and new values, so listeners treat it as "re-query"
     * rather than comparing lists.
     */
    public final void filtersChanged() {
        sendChange(ENTRIES, null, null);
    }
}
